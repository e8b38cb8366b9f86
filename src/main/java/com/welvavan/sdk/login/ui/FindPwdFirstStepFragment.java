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
import com.welvavan.sdk.framework.base.widget.dialog.DialogManager;
import com.welvavan.sdk.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.data.ProfileInfo;
import com.welvavan.sdk.login.utils.FindPwdHelper;

/**
 * First page of the find-password pager. It asks the server for the bound phone of the account
 * typed in (reply 1046), keeps both in FindPwdHelper and moves its FindPwdActivity host on to
 * child 1.
 */
public class FindPwdFirstStepFragment extends PagerFragment {

	DialogManager mDialog;
	private EditText mAccount;
	/**
	 * The account of the pending request; the 1046 reply does not carry it.
	 */
	private String mRequestedAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDialog = new DialogManager(getActivity());
		// Registered here and removed in onDestroyView, so replies reach this page only while it
		// has its views.
		EventNotifyCenter.add(SdkEvent.class, mLoginCallback);
		int layout = HResources.layout("hlx_fragment_password_step_1");
		int id_et_account = HResources.id("et_account");
		int id_tv_next = HResources.id("tv_next");
		View v = inflater.inflate(layout, container, false);
		mAccount = v.findViewById(id_et_account);
		v.findViewById(id_tv_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAccount();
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

	private void submitAccount() {
		String account = mAccount.getText().toString().trim();
		if (UtilsFunction.empty(account)) {
			UIHelper.toast(getActivity(), "请输入账号");
			mAccount.requestFocus();
			return;
		}
		mRequestedAccount = account;
		showLoading(true);
		AccountMgr.getInstance().requestBindPhone(account);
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

	private CallbackHandler mLoginCallback = new CallbackHandler() {
		// A null info is a network failure; a failed one carries the server's reason.
		@EventNotifyCenter.MessageHandler(message = 1046)
		public void onRecvBindPhone(ProfileInfo info) {
			showLoading(false);
			if (info != null && info.isSucc()) {
				FindPwdHelper.getInstance().set(mRequestedAccount, info.phone);
				((FindPwdActivity) getActivity()).showChild(1);
			} else {
				String msg = info == null || UtilsFunction.empty(info.msg) ? "网络出错了，请重试" : info.msg;
				UIHelper.toast(getActivity(), msg);
			}
		}
	};
}
