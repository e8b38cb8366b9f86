/*
 * Builds a two-choice message dialog from a layout looked up by name through HResources, and sends
 * clicks on its left and right text views to the IDialogCallback set last. Callers fill in the
 * message, the choice texts and the tip, choose whether the check-box row shows, and read the
 * check box when a choice arrives. The click listeners only call the callback, so closing the
 * dialog is up to the callback's code.
 */
package com.welvavan.sdk.framework.base.widget.dialog.standard;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.HResources;

/**
 * A message with a left and a right choice, and an optional "don't remind" check box.
 */
public class TypeDialogSecondary extends Dialog {

    public interface IDialogCallback {
        void onLeftChoice();

        void onRightChoice();
    }

    private TextView mTvMessage;
    private View mAdditionalContainer;
    private CheckBox mCbAdditional;
    private TextView mTvAdditionalTip;
    private TextView mTvLeft;
    private TextView mTvRight;
    private IDialogCallback mCallback;

    public TypeDialogSecondary(Context context) {
        super(context, HResources.style("HLX_Dialog"));
        View root = LayoutInflater.from(context).inflate(HResources.layout("hlx_dialog_type_secondary"), null);
        mTvMessage = root.findViewById(HResources.id("tv_message"));
        mAdditionalContainer = root.findViewById(HResources.id("ll_additional"));
        mCbAdditional = root.findViewById(HResources.id("cb_additional"));
        mTvAdditionalTip = root.findViewById(HResources.id("tv_additional_tip"));
        mTvLeft = root.findViewById(HResources.id("tv_left_choice"));
        mTvRight = root.findViewById(HResources.id("tv_right_choice"));
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a click does nothing and the dialog stays open.
                if (mCallback != null) {
                    mCallback.onLeftChoice();
                }
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onRightChoice();
                }
            }
        });
        setContentView(root);
    }

    /**
     * This changes the window's animation style, so it has to be called before show() for the
     * opening animation to be skipped.
     */
    public void removeEnterAnimation() {
        getWindow().setWindowAnimations(HResources.style("HLX_NoAnimationDialog"));
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    public void showAdditionalContainer(boolean show) {
        // GONE, unlike INVISIBLE, also gives up the row's space, so the dialog shrinks when the
        // row is hidden.
        mAdditionalContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAdditionalTip(String tip) {
        mTvAdditionalTip.setText(tip);
    }

    public void setLeftChoiceText(String text) {
        mTvLeft.setText(text);
    }

    public void setRightChoiceText(String text) {
        mTvRight.setText(text);
    }

    /**
     * Only one callback is kept: a second call replaces the first, and null turns both choices
     * into no-ops.
     */
    public void addOnClickCallback(IDialogCallback callback) {
        mCallback = callback;
    }

    public boolean getAdditionalCbCheckStatus() {
        // This reads the box at the moment of the call, and a hidden row still keeps whatever
        // state the box had.
        return mCbAdditional.isChecked();
    }
}
