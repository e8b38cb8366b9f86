/*
 * Shows one of two feeds in a dialog, announcements or system messages, as chosen by mType, with a
 * paged list and a detail pane held in a ViewSwitcher. onCreate builds the views and wires
 * NoticeAdapter and an endless-scroll listener. That listener asks HttpMgr for the next page of
 * the selected feed, while the pages themselves are pushed in from outside through setData and
 * onLoadComplete. NoticeAdapter calls back into showDetail to open the detail pane, and tapping
 * the detail title goes back to the list. The views exist only after onCreate, which isInit
 * reports.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UtilsEndlessListScrollListener;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsText;
import com.welvavan.sdk.login.HttpMgr;

public class HlxNoticeDialog extends Dialog implements NoticeAdapter.NoticeCallback {

    public static final int TYPE_NOTICE = 0;
    public static final int TYPE_SYSMSG = 1;
    /**
     * Default for the two constructors that take no type, so those dialogs show the announcement
     * feed.
     */
    private int mType = TYPE_NOTICE;
    
    private Context mContext;
    private TextView mTvEmptyTip;
    private View mSplitBlock;
    private ListView mListView;
    private NoticeAdapter mNoticeAdapter;
    private UtilsEndlessListScrollListener mEndlessListener;
    /**
     * Read only when initListView builds the adapter during onCreate, so setHandler must be called
     * before the dialog is first created for the adapter to receive it.
     */
    private Handler mHandler;
    private boolean mIsInit = false;

    /**
     * Width of the decor view, captured when the window gains focus; it stays 0 until the window
     * first gains focus.
     */
    private int mWidth;


    private static final int PAGE_SIZE = 20;
    /**
     * Last page received: its start is the offset for the next request, and its more value decides
     * whether scrolling loads again.
     */
    private NoticeList mData;

    private ViewSwitcher mSwNotice;
    private View mRlNoticeTitle;
    private TextView mNoticeTitle;
    private TextView mNoticeTime;
    private TextView mNoticeText;

    public HlxNoticeDialog(Context context) {
        super(context);
        mContext = context;
    }

	public HlxNoticeDialog(Context context, int theme, int type) {
        super(context, theme);
        mContext = context;
        mType = type;
    }

    protected HlxNoticeDialog(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = HResources.layout("hlx_layout_notice");
        int tvEmptyId = HResources.id("tv_empty_tip");
        int splitId = HResources.id("split_block");
        int ivCloseId = HResources.id("iv_close");
        int lvListId = HResources.id("list_view");
        int swNoticeId = HResources.id("sw_notice");
        int rlTitleId = HResources.id("rl_notice_title");

        int tvTitleId = HResources.id("tv_notice_title");
        int tvTimeId = HResources.id("tv_notice_time");
        int tvTextId = HResources.id("tv_notice_text");
        int tvNoticeId = HResources.id("tv_title");
        int tvMsgTitleId = HResources.id("tv_center_title");
        int ivGiftLogoId = HResources.id("iv_gift_logo");
        View root = LayoutInflater.from(mContext).inflate(resId, null, false);
        mTvEmptyTip = root.findViewById(tvEmptyId);
        mSplitBlock = root.findViewById(splitId);
        root.findViewById(ivCloseId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only the announcement feed sends event 1294 on close; the message feed just
                // dismisses.
                if(isNotice()){
                    EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1294);
                }
            }
        });

        mListView = root.findViewById(lvListId);
        // Runs before the detail views are looked up, because it needs only mListView from the
        // line above.
        initListView();
        mSwNotice = root.findViewById(swNoticeId);
        mRlNoticeTitle = root.findViewById(rlTitleId);
        mNoticeTitle = root.findViewById(tvTitleId);
        mNoticeTime = root.findViewById(tvTimeId);
        mNoticeText = root.findViewById(tvTextId);
        mRlNoticeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 is the list and child 1 is the detail pane that showDetail opens.
                mSwNotice.setDisplayedChild(0);
                mNoticeAdapter.notifyDataSetChanged();
            }
        });

        TextView tvNoticeTitle = root.findViewById(tvNoticeId);
        ImageView ivGiftLogo = root.findViewById(ivGiftLogoId);
        TextView tvMsgTitle = root.findViewById(tvMsgTitleId);
        // The message feed hides the announcement title and gift logo and shows the centred title;
        // the announcement feed does the reverse.
        if(!isNotice()){
            tvNoticeTitle.setVisibility(View.GONE);
            ivGiftLogo.setVisibility(View.GONE);
            // 如果是消息中心 显示指定标题
            tvMsgTitle.setVisibility(View.VISIBLE);
        }else{
            tvNoticeTitle.setVisibility(View.VISIBLE);
            ivGiftLogo.setVisibility(View.VISIBLE);
            tvMsgTitle.setVisibility(View.GONE);
        }

        setContentView(root);

        mIsInit = true;
    }

    public boolean isInit() {
        return mIsInit;
    }

    private void initListView() {
        mNoticeAdapter = new NoticeAdapter(mContext, mHandler,this, mType);
        mEndlessListener = new UtilsEndlessListScrollListener(mListView);
        mListView.setAdapter(mNoticeAdapter);
        mEndlessListener.setListener(new UtilsEndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Offset 0 before any page exists, otherwise the start of the last page; rows are
                // fetched PAGE_SIZE at a time.
                int start = (mData == null) ? 0 : mData.start;
                if(isNotice()){
                    HttpMgr.getInstance().getNoticeList(start, PAGE_SIZE);
                }else{
                    HttpMgr.getInstance().getSysMsgList(start, PAGE_SIZE);
                }
            }

            @Override
            public boolean shouldLoadData() {
                // With no first page yet, the listener's loading state is cleared and no request
                // goes out, so the first page has to arrive from outside through setData.
                if (mData == null) {
                    mEndlessListener.onLoadComplete();
                    return false;
                }

                // For example, more of 0 stops paging, and any positive value lets the next
                // onLoadData run.
                return mData.more > 0;
            }
        });

        mListView.setOnScrollListener(mEndlessListener);
    }

    public NoticeList getData() {
        return mData;
    }

    public void setEmptyTip(String tip) {
        mTvEmptyTip.setVisibility(View.VISIBLE);
        mTvEmptyTip.setText(tip);
    }

    public void hideEmptyTip() {
        mTvEmptyTip.setVisibility(View.GONE);
    }

    /**
     * data must be non-null because its list is read at once, and onCreate must have run so that
     * the adapter exists.
     */
    public void setData(NoticeList data) {
        mData = data;
        mNoticeAdapter.setData(data.list);
        // Runs only when start equals PAGE_SIZE, for example after a first page of 20 rows; the
        // list is switched into stack-from-bottom mode and then straight back.
        if (data.start == PAGE_SIZE) {
            if (!mListView.isStackFromBottom()) {
                mListView.setStackFromBottom(true);
            }
            mListView.setStackFromBottom(false);
        }
    }

    /**
     * Lets the caller clear the endless listener's loading state once a page request has been
     * handled.
     */
    public void onLoadComplete() {
        mEndlessListener.onLoadComplete();
    }

    public void setSplitBlockVisibility(int visibility) {
        mSplitBlock.setVisibility(visibility);
    }

    public void refreshNotice(int id){
        mNoticeAdapter.refreshNotice(id);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Checks both the window and its decor view before reading the width.
            if (getWindow() != null && getWindow().getDecorView() != null) {
                mWidth = getWindow().getDecorView().getWidth();
            }
        }
    }

    @Override
    public void showDetail(NoticeList.NoticeListBean data) {
        mNoticeTitle.setText(data.title);
        // notice的话更新时间
        // 消息中心的话创建时间
        mNoticeTime.setText(UtilsText.smartTime(isNotice() ? data.updateTime : data.createTime));
        mNoticeText.setText(data.content);
        mSwNotice.setDisplayedChild(1);
    }

    /**
     * True only for TYPE_NOTICE; every other mType value is treated as the message feed.
     */
    public boolean isNotice() {
        return mType == TYPE_NOTICE;
    }
}
