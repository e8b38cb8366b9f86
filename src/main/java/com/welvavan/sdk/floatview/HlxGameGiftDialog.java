/*
 * Shows a list of gift packages in a dialog and lets the user fetch redeem codes for them.
 * Building the dialog registers mSdkCallback with EventNotifyCenter, inflates the layout and asks
 * HttpMgr for the list under mUniqueTag. The replies come back as SdkEvent messages, which the
 * callback filters by that tag. A list reply fills GameGiftAdapter, and a tap on a row either
 * reopens a code the row already holds or requests a new one; that reply opens
 * GameGiftRedeemCodeDialog and updates the row. The callback stays registered until the dialog is
 * detached from its window.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.data.gamegift.GameGiftInfo;
import com.welvavan.sdk.data.gamegift.GameGiftList;
import com.welvavan.sdk.data.gamegift.GiftRedeemCode;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.login.HttpMgr;

public class HlxGameGiftDialog extends Dialog {

    private Context mContext;

    /**
     * Creation time in milliseconds as text, sent with every request from this dialog; both
     * handlers ignore replies carrying any other tag, so responses addressed to another dialog
     * instance are dropped.
     */
    private String mUniqueTag = String.valueOf(System.currentTimeMillis());

    private TextView mTvEmptyTip;
    private ListView mLvList;
    private GameGiftAdapter mGameGiftAdapter;

    private CallbackHandler mSdkCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1280)
        public void onGiftList(String tag, GameGiftList data) {
            if (!mUniqueTag.equals(tag)) {
                return;
            }

            // A null reply shows the fixed fallback text, and a reply whose isSucc() is false
            // shows its own msg; in both cases the adapter is left as it was.
            if (data == null || !data.isSucc()) {
                String msg = data != null ? data.msg : "网络出错了，请重试";
                UIHelper.toast(mContext, msg);
                return;
            }

            mGameGiftAdapter.setData(data.data, true);
            // The empty tip follows the list just set: visible when data.data is empty, gone
            // otherwise.
            mTvEmptyTip.setVisibility(UtilsFunction.empty(data.data) ? View.VISIBLE : View.GONE);
        }

        @EventNotifyCenter.MessageHandler(message = 1281)
        public void onRecvRedeemCode(String tag, long giftId, GiftRedeemCode data) {
            if (!mUniqueTag.equals(tag)) {
                return;
            }

            if (data == null || !data.isSucc()) {
                String msg = data != null ? data.msg:"网络出错了，请重试";
                UIHelper.toast(mContext, msg);
                return;
            }

            showRedeemCodeDialog(data.redeemCode, data.exchangeMethod);
            // giftId comes with the event, so the adapter can find the row that asked and store
            // the new code and exchange method on it.
            mGameGiftAdapter.refreshGiftStatus(giftId, data.redeemCode, data.exchangeMethod);
        }
    };

    public HlxGameGiftDialog(Context context) {
        this(context, HResources.style("HLX_Dialog"));
    }

    public HlxGameGiftDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // Registered before init() sends the list request, so the handler is already in place when
        // that request goes out.
        EventNotifyCenter.add(SdkEvent.class, mSdkCallback);
        init();
    }

    private void init() {
        int resId = HResources.layout("hlx_layout_gift");
        int ivCloseId = HResources.id("iv_close");
        int tvEmptyId = HResources.id("tv_empty_tip");
        int lvListId = HResources.id("list_view");
        View root = LayoutInflater.from(mContext).inflate(resId, null);
        root.findViewById(ivCloseId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvEmptyTip = root.findViewById(tvEmptyId);
        mLvList = root.findViewById(lvListId);
        mGameGiftAdapter = new GameGiftAdapter(mContext);
        mGameGiftAdapter.setAdapterListener(new GameGiftAdapter.IGameGiftAdapterListener() {
            @Override
            public void acquireRedeemCode(GameGiftInfo data) {

                // Status 0 ends the tap with no request and no message, and status 2 reopens the
                // code stored in the row; any other status requests a code while remain is above
                // zero and otherwise shows a toast.
                if(data.collectionStatus==0){
                    return;
              }else   if (data.collectionStatus == 2) { // 已领取

                    showRedeemCodeDialog(data.redeemCode, data.exchangeMethod);

                } else if (data.remain > 0) {
                    // The reply arrives in onRecvRedeemCode, carrying this dialog's tag and the
                    // same gift id.
                    HttpMgr.getInstance().getGameGiftRedeemCode(mUniqueTag, data.id);
                }
                else {
                    UIHelper.toast(mContext, "没有礼包了,请看一下其他礼包");
                }
            }
        });

        mLvList.setAdapter(mGameGiftAdapter);

        setCanceledOnTouchOutside(false);
        setContentView(root);

        // request data
        HttpMgr.getInstance().getGameGiftList(mUniqueTag);
    }

    private void showRedeemCodeDialog(String redeemCode, String exchangeMethod) {
        GameGiftRedeemCodeDialog codeDialog = new GameGiftRedeemCodeDialog(mContext, redeemCode, exchangeMethod);
        codeDialog.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the add in the constructor; after this the dialog reacts to no further
        // events.
        EventNotifyCenter.remove(mSdkCallback);
    }
}
