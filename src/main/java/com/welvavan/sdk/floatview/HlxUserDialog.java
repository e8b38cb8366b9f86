/*
 * Shows the floating-window user center as a dialog: it inflates the layout, wires each button to
 * an account screen or request, and asks AccountMgr for the profile, privilege and coupon data
 * under a per-instance tag. Replies come back through EventNotifyCenter to mLoginCallback, which
 * drops any reply whose tag differs, then fills the views or opens the privilege or coupon dialog,
 * and toasts a message on failure. The callback is registered in the constructor and removed in
 * onDetachedFromWindow. Hiding the float ball goes through SessionStorage flags and an optional
 * confirmation before HlxFloatManager is told to hide.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.floatview.coupon.AcquireCouponDialog;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.widget.dialog.standard.TypeDialogSecondary;
import com.welvavan.sdk.framework.base.widget.image.RoundImageView;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginHelper;
import com.welvavan.sdk.login.data.DiscountCouponResp;
import com.welvavan.sdk.login.data.PrivilegeResp;
import com.welvavan.sdk.login.data.ProfileInfo;
import com.welvavan.sdk.login.ui.floatview.HlxFloatManager;
import com.welvavan.sdk.login.utils.SessionStorage;

public class HlxUserDialog extends Dialog {

    private Context mContext;
    private HlxFloatManager mHlxFloatManager;

    public HlxUserDialog(Context context, HlxFloatManager manager) {
        super(context, HResources.style("HLX_Dialog"));
        mContext = context;
        mHlxFloatManager = manager;
        // mLoginCallback and mUniqueTag are field initializers, which Java runs before this
        // constructor body, so the handler registered here is already non-null; it stays
        // registered until onDetachedFromWindow.
        EventNotifyCenter.add(SdkEvent.class, mLoginCallback);
    }

    /**
     * Tag sent with every AccountMgr request from this dialog; each handler compares it so that
     * replies meant for another instance are ignored. It is the creation time in milliseconds as a
     * string.
     */
    private final String mUniqueTag = String.valueOf(System.currentTimeMillis());

    private TextView tvBind;
    private TextView tvIdentify;
    private TextView mTvNick;
    private TextView mTvGrowthValue;
    private TextView mTvVipLevel;
    private RoundImageView mIvAvatar;
    private TextView mTvPrivilege;
    private TextView mTvDiscountCoupon;
    private TextView mTvAcquireCoupon;
    /**
     * Set only by a successful profile reply and null until then, which the find-password click
     * checks.
     */
    private ProfileInfo mProfileInfo;
    private ImageView ivDot;
    private TextView mTvHlxHideLogo;
    private ImageView mIvHideLogoDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = HResources.layout("hlx_layout_user");
        View view = LayoutInflater.from(mContext).inflate(layoutId, null, false);
        // Views must be looked up before initListener, which attaches listeners to fields such as
        // tvBind and mTvPrivilege, and before the tip methods that read ivDot and mIvHideLogoDot.
        initViews(view);
        initListener(view);
        setContentView(view);

        tipNewSysMsg();
        tipHideLogo();
        // The result arrives later in onRecvProfileInfo; until then the views keep the layout's
        // defaults.
        AccountMgr.getInstance().requestProfileInfo(mUniqueTag);
    }

    private void initViews(View view) {
        int ivDotId = HResources.id("iv_dot");
        int tvBindId = HResources.id("tv_bind");
        int tvIdentifyId = HResources.id("tv_identify");
        int ivAvatarId = HResources.id("iv_avatar");
        int tvPrivilegeId = HResources.id("tv_privilege");
        int tvDiscountCouponId = HResources.id("tv_discount_coupon");
        int tvAcquireCouponId = HResources.id("tv_acquire_coupon");
        int tvNickId = HResources.id("tv_nick");
        int tvGrowthValueId = HResources.id("tv_growth_value");
        int tvVipLevelId = HResources.id("tv_vip_level");
        int tvHlxHideLogoId = HResources.id("tv_hlx_hide_logo");
        int ivHideLogoDotId = HResources.id("iv_hide_logo_dot");
        mTvNick = view.findViewById(tvNickId);
        mTvGrowthValue = view.findViewById(tvGrowthValueId);
        mTvVipLevel = view.findViewById(tvVipLevelId);
        mTvPrivilege = view.findViewById(tvPrivilegeId);
        mTvDiscountCoupon = view.findViewById(tvDiscountCouponId);
        mTvAcquireCoupon = view.findViewById(tvAcquireCouponId);
        mIvAvatar = view.findViewById(ivAvatarId);

        ivDot = view.findViewById(ivDotId);
        tvBind = view.findViewById(tvBindId);
        tvIdentify = view.findViewById(tvIdentifyId);
        mTvHlxHideLogo = view.findViewById(tvHlxHideLogoId);
        mIvHideLogoDot = view.findViewById(ivHideLogoDotId);
    }

    private void initListener(View view) {
        int rlSysmsgId = HResources.id("rl_sysmsg");
        int ivCloseId = HResources.id("iv_close");
        int tvChangePasswordId = HResources.id("tv_change_password");
        int tvFindPasswordId = HResources.id("tv_find_password");
        //关闭个人中心
        view.findViewById(ivCloseId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //系统消息布局
        view.findViewById(rlSysmsgId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog first, then posts event 1296 on the UI thread.
                dismiss();
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1296);
            }
        });
        //修改密码
        view.findViewById(tvChangePasswordId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startChangePwd(mContext);
                dismiss();
            }
        });
        //找回密码
        view.findViewById(tvFindPasswordId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a loaded profile with a phone; before the profile reply arrives, or with
                // an empty phone, only a toast is shown and the dialog stays open.
                if (mProfileInfo != null && !UtilsFunction.empty(mProfileInfo.phone)) {
                    LoginHelper.startForget(mContext);
                    dismiss();
                } else {
                    UIHelper.toast(mContext, "绑定手机后才能找回密码");
                }
            }
        });
        //绑定手机布局
        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startBind(mContext);
                dismiss();
            }
        });
        //实名认证布局
        tvIdentify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startIdentify(mContext);
                dismiss();
            }
        });
        //用户特权
        mTvPrivilege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the request; the privilege dialog is opened, and this one closed, in
                // onRecvUserPrivilegeResult.
                AccountMgr.getInstance().requestUserPrivilege(mUniqueTag);
            }
        });
        //折扣券
        mTvDiscountCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the request with arguments 0 and 20; the coupon dialog is opened from
                // onRecvMyDiscountCouponList on success.
                AccountMgr.getInstance().requestMyDiscountCouponList(mUniqueTag, 0, 20);
            }
        });
        //领取优惠券
        mTvAcquireCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcquireCouponDialog acquireCouponDialog = new AcquireCouponDialog(mContext);
                acquireCouponDialog.show();
                dismiss();
            }
        });
        // 隐藏悬浮球
        mTvHlxHideLogo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Recording the choice first lets tipHideLogo hide the red dot and lets the float
                // manager refresh its own dot before the confirmation appears.
                SessionStorage.shareInstance().setKnowHideLogoChoice(true);
                tipHideLogo();
                mHlxFloatManager.refreshDotStatus();

                showHlxHideLogoDialog();
            }
        });
    }

    private void showHlxHideLogoDialog() {
        // A stored no-tip choice skips the confirmation and hides at once.
        if (SessionStorage.shareInstance().isHideLogoNotip()) {
            dismiss();
            hideHlxLogo();
            return;
        }

        final TypeDialogSecondary dialog = new TypeDialogSecondary(mContext);
        dialog.removeEnterAnimation();
        dialog.setMessage("手机摇一摇重新显示悬浮球");
        dialog.showAdditionalContainer(true);
        dialog.setAdditionalTip("不再提示");
        dialog.setLeftChoiceText("继续隐藏");
        dialog.setRightChoiceText("暂不隐藏");
        dialog.addOnClickCallback(new TypeDialogSecondary.IDialogCallback() {

            @Override public void onLeftChoice() {
                // The checkbox is saved on both buttons, so checking it and choosing either one
                // makes later hide clicks skip this confirmation.
                SessionStorage.shareInstance().setHideLogoNotip(dialog.getAdditionalCbCheckStatus());

                dialog.dismiss();
                dismiss();
                UIHelper.toast(mContext, "浮球隐藏成功！");
                hideHlxLogo();
            }

            @Override
            public void onRightChoice() {
                // Only the confirmation closes; the user dialog stays open and the float ball
                // stays visible.
                SessionStorage.shareInstance().setHideLogoNotip(dialog.getAdditionalCbCheckStatus());

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void hideHlxLogo() {
        // Both hide paths, the no-tip shortcut and the left choice, come through here, so the
        // sensor registration always happens before hide().
        mHlxFloatManager.registerSensorOpenFloatView();
        mHlxFloatManager.hide();
    }

    private CallbackHandler mLoginCallback = new CallbackHandler() {
        // 获取用户信息
        @EventNotifyCenter.MessageHandler(message = 1301)
        public void onRecvProfileInfo(String tag, boolean status, ProfileInfo info) {
            // Replies carrying another tag belong to requests made elsewhere and are ignored.
            if (!mUniqueTag.equals(tag)) {
                return;
            }

            if (status) {
                mProfileInfo = info;
                displayProfileInfo(info);
            } else {
                // Falls back to a default message when the reply or its msg is null or empty.
                String msg = info == null || UtilsFunction.empty(info.msg) ? "获取信息失败，请重试" : info.msg;
                UIHelper.toast(mContext, msg);
            }
        }

        // 获取折扣券
        @EventNotifyCenter.MessageHandler(message = 1302)
        public void onRecvMyDiscountCouponList(String tag, int page, boolean status,
                                               DiscountCouponResp resp) {
            if (!mUniqueTag.equals(tag)) {
                return;
            }

            if (status) {
                // On success this dialog is replaced by the coupon list dialog built from resp.
                DiscountCouponDialog dialog = new DiscountCouponDialog(mContext, resp);
                dialog.show();
                dismiss();
            } else {
                String msg = resp == null || UtilsFunction.empty(resp.msg) ? "网络请求失败，请重试" : resp.msg;
                UIHelper.toast(mContext, msg);
            }
        }

        // 获取用户特权
        @EventNotifyCenter.MessageHandler(message = 1303)
        public void onRecvUserPrivilegeResult(String tag, boolean status, PrivilegeResp resp) {
            if (!mUniqueTag.equals(tag)) {
                return;
            }

            if (status) {
                PersonPrivilegeDialog dialog = new PersonPrivilegeDialog(mContext, resp);
                dialog.show();
                dismiss();
            } else {
                String msg = resp == null || UtilsFunction.empty(resp.msg) ? "网络请求失败，请重试" : resp.msg;
                UIHelper.toast(mContext, msg);
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the handler added in the constructor, so replies that arrive after the
        // window is gone are not delivered here.
        EventNotifyCenter.remove(mLoginCallback);
    }

    private void displayProfileInfo(ProfileInfo info) {
        mTvNick.setText(info.nickName);
        mTvGrowthValue.setText(String.valueOf(info.growth));
        // For example level 3 is shown as LV3.
        mTvVipLevel.setText("LV" + info.level);
        mIvAvatar.setImageUrl(info.avatar, SdkHttp.getInstance().getImageLoader());
        // With a phone on record the bind button reads as bound and is disabled; otherwise it is
        // re-enabled, so a repeated reply can switch it either way.
        if (!UtilsFunction.empty(mProfileInfo.phone)) {
            tvBind.setText("已绑定");
            tvBind.setEnabled(false);
        } else {
            tvBind.setText("绑定手机");
            tvBind.setEnabled(true);
        }
        // Same enable rule for real-name verification, driven by hasRealName.
        if (info.hasRealName) {
            tvIdentify.setText("已提交实名认证");
            tvIdentify.setEnabled(false);
        } else {
            tvIdentify.setText("实名认证");
            tvIdentify.setEnabled(true);
        }
    }

    /**
     * ivDot is assigned in initViews, so this works only after onCreate has run.
     */
    public void tipNewSysMsg() {
        if (AccountMgr.getInstance().hasNewSysMsg()) {
            ivDot.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's layout space, unlike the GONE used for the hide-logo dot.
            ivDot.setVisibility(View.INVISIBLE);
        }
    }

    private void tipHideLogo() {
        boolean hasKnown = SessionStorage.shareInstance().isKnowHideLogoChoice();
        // The dot shows until the hide-logo button has been clicked once, since that click stores
        // the known flag.
        mIvHideLogoDot.setVisibility(hasKnown ? View.GONE : View.VISIBLE);
    }

}
