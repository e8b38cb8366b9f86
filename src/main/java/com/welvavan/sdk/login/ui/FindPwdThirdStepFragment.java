package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.utils.UtilsMD5;
import com.welvavan.sdk.framework.base.widget.dialog.DialogManager;
import com.welvavan.sdk.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.utils.FindPwdHelper;
import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * Last page of the find-password pager. It has a code sent to the phone of the account held by
 * FindPwdHelper (reply 1047), then sets the new password with that code (reply 1048) and closes
 * the screen on success.
 */
public class FindPwdThirdStepFragment extends PagerFragment {

	DialogManager mDialog;
	private EditText mCode;
	private EditText mPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDialog = new DialogManager(getActivity());
		// Registered here and removed in onDestroyView, so replies reach this page only while it
		// has its views.
		EventNotifyCenter.add(SdkEvent.class, mLoginCallback);
		int layout = HResources.layout("hlx_fragment_password_step_3");
		int id_tv_send_code = HResources.id("tv_send_code");
		int id_et_code = HResources.id("et_code");
		int id_et_password = HResources.id("et_password");
		int id_tv_submit = HResources.id("tv_submit");
		View v = inflater.inflate(layout, container, false);
		mCode = v.findViewById(id_et_code);
		mPassword = v.findViewById(id_et_password);
		v.findViewById(id_tv_send_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				AccountMgr.getInstance().sendFindPwdCode(FindPwdHelper.getInstance().getAccount());
			}
		});
		v.findViewById(id_tv_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventNotifyCenter.remove(mLoginCallback);
		if (mDialog != null) {
			mDialog.dismissDialog();
			mDialog = null;
		}
	}

	/**
	 * Checks stop at the first failure, which shows a toast. The password is sent as MD5, never as
	 * plain text.
	 */
	private void submit() {
		String code = mCode.getText().toString().trim();
		String password = mPassword.getText().toString().trim();
		if (UtilsFunction.empty(code)) {
			UIHelper.toast(getActivity(), "请输入验证码");
			mCode.requestFocus();
			return;
		}
		if (UtilsFunction.empty(password)) {
			UIHelper.toast(getActivity(), "请输入新密码");
			mPassword.requestFocus();
			return;
		}
		if (password.length() < 6) {
			UIHelper.toast(getActivity(), "密码必须大于等于六位");
			mPassword.requestFocus();
			return;
		}
		showLoading(true);
		AccountMgr.getInstance().resetPwd(FindPwdHelper.getInstance().getAccount(), code,
				UtilsMD5.getMD5String(password));
	}

	/**
	 * Once onDestroyView has cleared mDialog, this does nothing.
	 */
	public void showLoading(boolean show) {
		if (mDialog == null) {
			return;
		}
		if (show) {
			mDialog.showProgressDialog(getActivity(), "正在处理...", false);
		} else {
			mDialog.dismissDialog();
		}
	}

	private static String message(SimpleBaseInfo info) {
		return info == null || UtilsFunction.empty(info.msg) ? "网络出错了，请重试" : info.msg;
	}

	private CallbackHandler mLoginCallback = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 1047)
		public void onRecvSendCode(SimpleBaseInfo info) {
			showLoading(false);
			UIHelper.toast(getActivity(), message(info));
		}

		// The screen closes only on success; on a failure the fields stay for another try.
		@EventNotifyCenter.MessageHandler(message = 1048)
		public void onRecvResetPwd(SimpleBaseInfo info) {
			showLoading(false);
			UIHelper.toast(getActivity(), message(info));
			if (info != null && info.isSucc()) {
				getActivity().finish();
			}
		}
	};
}
