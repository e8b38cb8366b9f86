/*
 * Sign-in page. It trims the account and password, refuses to go on if either is empty, shows a
 * progress dialog and calls AccountMgr.login with the fromUrl flag taken from the host activity's
 * intent. The handler registered in onCreateView receives 1025 and closes the activity whether the
 * sign-in succeeded or failed. onDestroyView unregisters the handler and hides any dialog still
 * showing.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.welvavan.sdk.login.AccountMgr;

/**
 * The sign-in screen, hosted by RootActivity: account, password and a login button. The screen
 * closes when the 1025 result arrives; GameApi decides what follows.
 */
public class LoginFragment extends Fragment {
    /**
     * This is the intent extra that AccountMgr.goToLoginActivity sets and login() reads back.
     */
    public static final String KEY_FROM_URL = "fromUrl";

    private EditText mAccount;
    private EditText mPassword;
    private DialogManager mDialog;

    private CallbackHandler mLoginCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1025)
        public void onLogin(Object loginCode, boolean fromUrl) {
            // The handler is added only after mDialog is created in onCreateView, so mDialog is
            // set whenever a reply arrives.
            mDialog.hideProgressDialog();
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(HResources.layout("hlx_fragment_login"), container, false);
        mAccount = v.findViewById(HResources.id("et_account"));
        mPassword = v.findViewById(HResources.id("et_password"));
        mDialog = new DialogManager(getActivity());
        v.findViewById(HResources.id("tv_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        EventNotifyCenter.add(SdkEvent.class, mLoginCallback);
        return v;
    }

    private void login() {
        String account = mAccount.getText().toString().trim();
        // The password is trimmed, so leading and trailing spaces are never sent as part of it.
        String password = mPassword.getText().toString().trim();
        if (UtilsFunction.empty(account)) {
            UIHelper.toast(getActivity(), "请输入账号");
            return;
        }
        if (UtilsFunction.empty(password)) {
            UIHelper.toast(getActivity(), "请输入密码");
            return;
        }
        mDialog.showProgressDialog(getActivity(), "正在登录...", false);
        // When the extra is missing, the flag defaults to false.
        AccountMgr.getInstance().login(account, password, getActivity().getIntent().getBooleanExtra(KEY_FROM_URL, false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the views are gone, the handler is removed so a late 1025 no longer reaches this
        // fragment.
        EventNotifyCenter.remove(mLoginCallback);
        mDialog.hideProgressDialog();
    }
}
