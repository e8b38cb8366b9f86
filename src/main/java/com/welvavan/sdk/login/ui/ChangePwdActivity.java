/*
 * Screen where a signed-in user types the current password and a new one twice. The input is
 * checked locally, and both passwords are then sent to AccountMgr.changePwd as MD5 digests.
 * onCreate registers mLoginCallback with EventNotifyCenter and onDestroy removes it, so the result
 * handler only runs while the activity exists. submit disables the submit button and shows a
 * progress dialog; the handler reverses that, toasts the server message and closes the screen on
 * success. The window flags let touches outside this window pass to the windows behind it.
 */
package com.welvavan.sdk.login.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.utils.UtilsMD5;
import com.welvavan.sdk.framework.base.utils.UtilsString;
import com.welvavan.sdk.framework.base.utils.UtilsVersion;
import com.welvavan.sdk.framework.base.widget.dialog.DialogManager;
import com.welvavan.sdk.login.AccountMgr;

/**
 * Password change screen. The server result arrives as SdkEvent message 1045 through
 * mLoginCallback.
 */
public class ChangePwdActivity extends FragmentActivity implements View.OnClickListener {
    
    /**
     * Kept so the anonymous listeners and the callback can reach the activity for toasts and
     * finish.
     */
    private Activity mSelf;
    private EditText mCurPwd, mNewPwd, mConfirmPwd;
    private TextView mSubmit;
    /**
     * Resource ids are resolved by name through HResources at runtime, and onClick compares
     * clicked view ids against them.
     */
    private int id_back, id_tv_cur, id_tv_new, id_tv_confirm, id_tv_submit;
    /**
     * Cleared in onPause, which is why showLoading checks it for null before touching the dialog.
     */
    DialogManager mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelf = this;
        mDialog = new DialogManager(mSelf);
        // Registered before any request can be sent, so the result message for this screen reaches
        // mLoginCallback.
        EventNotifyCenter.add(SdkEvent.class, mLoginCallback);
        // FLAG_NOT_TOUCH_MODAL sends touches outside this window to the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH also reports them to this activity as outside events.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, 
        		WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        int layout = HResources.layout("hlx_activity_change_pwd");
        setContentView(layout);

        id_back = HResources.id("back");
        id_tv_cur = HResources.id("tv_cur");
        id_tv_new = HResources.id("tv_new");
        id_tv_confirm = HResources.id("tv_confirm");
        id_tv_submit = HResources.id("tv_submit");
        
        findViewById(id_back).setOnClickListener(this);
        mCurPwd = findViewById(id_tv_cur);
        // The visible-password variation shows the typed characters instead of masking them; the
        // same applies to the two fields below.
        mCurPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mNewPwd = findViewById(id_tv_new);
        mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mConfirmPwd = findViewById(id_tv_confirm);
        mConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mSubmit = findViewById(id_tv_submit);
        mSubmit.setOnClickListener(this);

        mCurPwd.requestFocus();
        UIHelper.showInputMethod(mCurPwd, 500);
        
        // Enter on the confirm field submits. Only ACTION_DOWN triggers it, so one key press
        // submits once, and returning false leaves the key to default handling.
        mConfirmPwd.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER){
                    if (event.getAction() == KeyEvent.ACTION_DOWN){
                        submit();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before Oreo the orientation is forced from SdkConfig on every resume. On Oreo and later
        // it is left unchanged.
        if (!UtilsVersion.hasOreo()) {
            if (SdkConfig.getInstance().getOriention() == SdkConfig.Oriention.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any open progress dialog when the screen leaves the foreground and drops the
        // manager.
        if (mDialog != null) {
            mDialog.dismissDialog();
            mDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(mLoginCallback);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which toasts a message and
     * refocuses the field at fault. The current password must be non-empty. The new password must
     * be non-empty and at least 6 characters after trimming. The confirmation must be non-empty
     * and equal to the new password. Finally the new password is refused if
     * UtilsString.validNumber accepts it. Example: a new password of "12345" fails the length
     * check before the confirmation is looked at.
     */
    private void submit() {
        String curPwd = mCurPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        String confirmPwd = mConfirmPwd.getText().toString().trim();
        if (UtilsFunction.empty(curPwd)) {
            UIHelper.toast(mSelf, "请输入原始密码");
            mCurPwd.requestFocus();
            UIHelper.showInputMethod(mCurPwd, 500);
            return;
        }
        if (UtilsFunction.empty(newPwd)) {
            UIHelper.toast(mSelf, "请输入新密码");
            mNewPwd.requestFocus();
            UIHelper.showInputMethod(mNewPwd, 500);
            return;
        }
		if (newPwd.length() < 6) {
			UIHelper.toast(mSelf, "密码必须大于等于六位");
			mNewPwd.requestFocus();
			UIHelper.showInputMethod(mNewPwd, 500);
			return;
		}
        if (UtilsFunction.empty(confirmPwd)) {
            UIHelper.toast(mSelf, "请再次输入新密码");
            mConfirmPwd.requestFocus();
            UIHelper.showInputMethod(mConfirmPwd, 500);
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            UIHelper.toast(mSelf, "新密码两次输入不一致");
            mConfirmPwd.requestFocus();
            UIHelper.showInputMethod(mConfirmPwd, 500);
            return;
        }
		if (UtilsString.validNumber(newPwd)) {
			UIHelper.toast(mSelf, "密码太简单，再想想吧");
			mNewPwd.requestFocus();
			UIHelper.showInputMethod(mNewPwd, 500);
			return;
		}
        // The submit button stays disabled until the result handler calls showLoading(false).
        showLoading(true);
        // Both values are trimmed before hashing, so leading or trailing spaces never reach the
        // server.
        AccountMgr.getInstance().changePwd(UtilsMD5.getMD5String(curPwd), UtilsMD5.getMD5String(newPwd));
    }

    private void showLoading(boolean show) {
        if (show) {
            if (mSubmit != null)
                mSubmit.setEnabled(false);
            if (mDialog != null){
                mDialog.showProgressDialog(mSelf, "正在处理...", false);
            }
        } else {
            if (mSubmit != null)
                mSubmit.setEnabled(true);
            if (mDialog != null){
                mDialog.hideProgressDialog();
            }
        }
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == id_back) {
			mSelf.finish();
		}
		if (id == id_tv_submit) {
			submit();
		}
	}
	
	private CallbackHandler mLoginCallback = new CallbackHandler(){
		// Bound by message id 1045. Loading is hidden and msg is toasted whether or not the change
		// succeeded; only a success closes the screen.
		@EventNotifyCenter.MessageHandler(message = 1045)
		public void onResult(boolean success, String msg) {
		    showLoading(false);
			UIHelper.toast(mSelf, msg);
			if (success) {
				mSelf.finish();
			}
		}
	};
    
    
	/**
	 * Only delegates, so outside-touch events enabled in onCreate get the default handling.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
