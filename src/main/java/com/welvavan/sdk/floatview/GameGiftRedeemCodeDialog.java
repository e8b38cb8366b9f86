/*
 * Shows a gift's redeem code and its exchange method in a dialog with a copy button and a confirm
 * button. The whole view is built in the constructor through init, so the dialog is ready before
 * show is called. Copy puts the code on the clipboard and shows a toast; confirm dismisses the
 * dialog.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.UtilsAndroid;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsBitmap;
import com.welvavan.sdk.framework.base.utils.UtilsScreen;

public class GameGiftRedeemCodeDialog extends Dialog {
    private Context mContext;
    private String mCode;
    private String mExchangeWay;

    public GameGiftRedeemCodeDialog(Context context, String code, String method) {
        super(context, HResources.style("HLX_Dialog"));
        this.mContext = context;
        this.mCode = code;
        this.mExchangeWay = method;
        init();
    }

    private void init() {
        int iLayoutId = HResources.layout("hlx_dialog_game_gift_redeem_code");
        int iIdCode = HResources.id("tv_redeem_code");
        int iIdCopy = HResources.id("tv_copy_redeem_code");
        int iIdMethod = HResources.id("tv_redeem_way");
        int iIdConfirm = HResources.id("tv_confirm");

        View rootView = LayoutInflater.from(mContext).inflate(iLayoutId, null);
        ((TextView) rootView.findViewById(iIdCode)).setText(mCode);
        ((TextView) rootView.findViewById(iIdMethod)).setText("兑换方式："+mExchangeWay);
        rootView.findViewById(iIdConfirm).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvCopy = rootView.findViewById(iIdCopy);
        // The copy button gets a green outline with 3dp rounded corners, converted to pixels for
        // this screen.
        int iColor = Color.parseColor("#19D469");
        int iRoundRadius = UtilsScreen.dipToPx(mContext, 3);
        Drawable gd = UtilsBitmap.getStrokeRectDrawable(iColor, iRoundRadius);
        tvCopy.setBackgroundDrawable(gd);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Copies mCode as given at construction, the same text shown in the code view.
                UtilsAndroid.copyToClipboard(mCode);
                UIHelper.toast(mContext, "复制成功");
            }
        });

        // Applies the no-animation style to the window, so it opens and closes without a
        // transition.
        getWindow().setWindowAnimations(HResources.style("HLX_NoAnimationDialog"));
        setContentView(rootView);
    }
}
