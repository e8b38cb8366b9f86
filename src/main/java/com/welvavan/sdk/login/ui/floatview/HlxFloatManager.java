/*
 * Adds a floating ball and a hidden menu to the activity's content frame, and keeps a dot on the
 * ball in line with unread notices, new system messages and the unseen hide-ball choice. create()
 * must run first: it attaches the views, wires the menu, registers mSdkCallback with
 * EventNotifyCenter and asks HttpMgr for the first notice page and the message count. Replies come
 * back as messages 1292 to 1296 on that callback, which fill the open notice or system-message
 * dialog through fillDialog and recompute the dot. destory() undoes create and nulls the views, so
 * later refreshDotStatus and hide calls do nothing; registerSensorOpenFloatView arms a shake
 * listener that shows the ball again once.
 */
package com.welvavan.sdk.login.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvavan.sdk.NoticeType;
import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.floatview.HlxCustomerDialog;
import com.welvavan.sdk.floatview.HlxGameGiftDialog;
import com.welvavan.sdk.floatview.HlxNoticeDialog;
import com.welvavan.sdk.floatview.HlxRebateDialog;
import com.welvavan.sdk.floatview.HlxUserDialog;
import com.welvavan.sdk.floatview.NoticeList;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.utils.UtilsScreen;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.login.utils.SessionStorage;

import java.util.ArrayList;

/**
 * The floating ball on the game's content frame, its dot and its menu, and the dialogs the menu
 * opens. Notices and system messages are filled from HttpMgr's replies (1292, 1293).
 */
public class HlxFloatManager {
    /**
     * Every notice and system-message request here asks for page start 0 with this many items, so
     * each request fetches a first page.
     */
    private static final int PAGE_SIZE = 20;
    /** A shake: any axis this far (m/s²) beyond rest, where gravity alone gives 9.8. */
    private static final float SHAKE_ACCELERATION = 15f;

    /**
     * Host activity: the views are inflated against it and every dialog is shown in it.
     */
    private Activity mActivity;
    /**
     * Set by create and kept after destory, which uses it to detach the ball and menu.
     */
    private FrameLayout mContent;
    /**
     * Non-null from create until destory; create uses it as its already-created guard and hide as
     * its attached check.
     */
    private View mBall;
    /**
     * Null before create and after destory, which makes refreshDotStatus a no-op.
     */
    private View mDot;
    /**
     * Starts GONE; ball clicks toggle it, and every menu item and hide close it.
     */
    private View mMenu;
    /** The first page of notices, which the dot is computed from. */
    private ArrayList<NoticeList.NoticeListBean> mNotices = new ArrayList<>();
    /**
     * Last notice dialog opened from the menu; 1292 replies fill it only while it is showing.
     */
    private HlxNoticeDialog mNoticeDialog;
    /**
     * Opened by message 1296; 1293 replies fill it only while it is showing.
     */
    private HlxNoticeDialog mSysMsgDialog;
    /**
     * Set when registration is attempted and cleared by unregisterSensor, which uses null to mean
     * there is nothing to unregister.
     */
    private SensorManager mSensorManager;

    /**
     * Each handler is tied to a message number by its annotation and takes the arguments posted
     * with that message; the object is added to and removed from EventNotifyCenter by create and
     * destory.
     */
    private CallbackHandler mSdkCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1292)
        public void onNoticeList(int start, NoticeList data) {
            // Only a successful first page (start 0) replaces mNotices, so the dot follows the
            // newest notices; failed replies and later pages leave the old list in place.
            if (start == 0 && data != null && data.isSucc() && data.list != null) {
                mNotices = new ArrayList<>(data.list);
                refreshDotStatus();
            }
            // Runs for failed replies too, so an open notice dialog still shows the error toast
            // and its empty tip; with no notice dialog showing (as after create's own request)
            // fillDialog drops the reply.
            fillDialog(mNoticeDialog, start, data, "暂无公告");
        }

        @EventNotifyCenter.MessageHandler(message = 1293)
        public void onSysMsgList(int start, NoticeList data) {
            // The dialog is filled before the count is asked for again, and the count is only
            // asked for after a successful listing.
            fillDialog(mSysMsgDialog, start, data, "暂无消息");
            // Listed messages count as seen on the server, so the count is asked again.
            if (data != null && data.isSucc()) {
                HttpMgr.getInstance().getMsgCount();
            }
        }

        // The reply's count is not read here; refreshDotStatus takes it from
        // AccountMgr.hasNewSysMsg.
        @EventNotifyCenter.MessageHandler(message = 1295)
        public void onMsgCount() {
            refreshDotStatus();
        }

        // Recomputes the dot from the read ids stored in SessionStorage.
        @EventNotifyCenter.MessageHandler(message = 1294)
        public void onNoticeClosed() {
            refreshDotStatus();
        }

        @EventNotifyCenter.MessageHandler(message = 1296)
        public void onOpenSysMsg() {
            // The dialog is shown before the request so that the 1293 reply finds it showing and
            // fillDialog does not drop it.
            mSysMsgDialog = showNoticeDialog(HlxNoticeDialog.TYPE_SYSMSG);
            HttpMgr.getInstance().getSysMsgList(0, PAGE_SIZE);
        }
    };

    private SensorEventListener mShakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Any single axis beyond 15 m/s² in either direction counts as a shake: a reading of
            // (3, -16.2, 9.1) triggers on the second value, while a phone lying still reads about
            // 9.8 on one axis and does not.
            for (float value : event.values) {
                if (Math.abs(value) > SHAKE_ACCELERATION) {
                    // Unregisters before showing the ball, so one shake reveals it and no further
                    // events arrive; the return skips the remaining axes.
                    unregisterSensor();
                    if (mBall != null) {
                        mBall.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }

        // Required by SensorEventListener; accuracy changes do not affect the shake test.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Only stores the activity; nothing is attached or registered until create.
     */
    public HlxFloatManager(Activity activity) {
        mActivity = activity;
    }

    public void create() {
        // A second create while the ball exists returns at once, so views and the callback are
        // never added twice; after destory the ball is null and create builds everything again.
        if (mBall != null) {
            return;
        }
        // The frame that holds the activity's content view; the ball and menu are laid over the
        // game's own views in it.
        mContent = mActivity.findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated against the content frame without attaching, then added below with explicit
        // frame layout params.
        mBall = inflater.inflate(HResources.layout("hlx_float_ball"), mContent, false);
        mDot = mBall.findViewById(HResources.id("iv_float_dot"));
        mMenu = inflater.inflate(HResources.layout("hlx_float_menu"), mContent, false);
        mMenu.setVisibility(View.GONE);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        // Ball and menu are both pinned to the start edge and centred vertically; this 52 dp
        // margin keeps the menu from sitting on the same spot as the ball.
        menuParams.leftMargin = UtilsScreen.dipToPx(mActivity, 52);
        mContent.addView(mBall, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // Added after the ball, so the menu is drawn above it where they overlap.
        mContent.addView(mMenu, menuParams);

        // Only the ball image toggles the menu; the rest of the ball layout has no click handler
        // here.
        mBall.findViewById(HResources.id("iv_float_ball")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        initMenu();

        // The callback is registered before the requests below, so their replies have a handler.
        EventNotifyCenter.add(SdkEvent.class, mSdkCallback);
        // Uses the stored read ids, the message flag and whatever mNotices holds now (empty on a
        // first create); the 1292 and 1295 replies refresh it again.
        refreshDotStatus();
        HttpMgr.getInstance().getNoticeList(0, PAGE_SIZE);
        HttpMgr.getInstance().getMsgCount();
    }

    /** Each menu item closes the menu, then opens its dialog or logs out. */
    private void initMenu() {
        // One listener serves all six items and tells them apart by comparing the clicked view's
        // id with the ids looked up by name.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.setVisibility(View.GONE);
                int id = v.getId(), style = HResources.style("HLX_Dialog");
                if (id == HResources.id("tv_menu_user")) {
                    // The user dialog is given this manager, through which it can hide the ball.
                    new HlxUserDialog(mActivity, HlxFloatManager.this).show();
                } else if (id == HResources.id("tv_menu_gift")) {
                    new HlxGameGiftDialog(mActivity).show();
                } else if (id == HResources.id("tv_menu_notice")) {
                    // Kept in mNoticeDialog so the 1292 reply for this start-0 request replaces
                    // the dialog's list.
                    mNoticeDialog = showNoticeDialog(HlxNoticeDialog.TYPE_NOTICE);
                    HttpMgr.getInstance().getNoticeList(0, PAGE_SIZE);
                } else if (id == HResources.id("tv_menu_customer")) {
                    HlxCustomerDialog dialog = new HlxCustomerDialog(mActivity, style);
                    dialog.show();
                    dialog.loadUrl(SdkHttp.HOST + "page/customer");
                } else if (id == HResources.id("tv_menu_rebate")) {
                    HlxRebateDialog dialog = new HlxRebateDialog(mActivity, style);
                    dialog.show();
                    dialog.loadUrl(SdkHttp.HOST + "page/rebate");
                } else if (id == HResources.id("tv_menu_logout")) {
                    AccountMgr.getInstance().logout();
                }
            }
        };
        // Each name must exist in the menu layout; a missing one makes findViewById return null
        // and setOnClickListener throw.
        for (String name : new String[] {"tv_menu_user", "tv_menu_gift", "tv_menu_notice", "tv_menu_customer",
                "tv_menu_rebate", "tv_menu_logout"}) {
            mMenu.findViewById(HResources.id(name)).setOnClickListener(listener);
        }
    }

    /**
     * Shows a new dialog on each call and returns it so the caller can keep it for the reply
     * handlers.
     */
    private HlxNoticeDialog showNoticeDialog(int type) {
        HlxNoticeDialog dialog = new HlxNoticeDialog(mActivity, HResources.style("HLX_Dialog"), type);
        dialog.show();
        return dialog;
    }

    /** A first page replaces the dialog's list; a later one is appended to it, with its start and more. */
    private void fillDialog(HlxNoticeDialog dialog, int start, NoticeList data, String emptyTip) {
        // A reply for a dialog that was never opened or is already closed is dropped, list and tip
        // included.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // On failure the held list stays as it was; the toast uses the network-error text for a
        // null reply, otherwise the server's msg, and the empty tip and onLoadComplete below still
        // run.
        if (data == null || !data.isSucc()) {
            UIHelper.toast(mActivity, data == null ? "网络出错了，请重试" : data.msg);
        } else {
            // A null list becomes empty so both the append and the empty check below work on a
            // list.
            if (data.list == null) {
                data.list = new ArrayList<>();
            }
            NoticeList held = dialog.getData();
            // Example: the dialog holds 20 items and a reply with start 20 brings 2 more; the held
            // list grows to 22 and takes the reply's start and more, while a start-0 reply would
            // replace it outright.
            if (start == 0 || held == null) {
                dialog.setData(data);
            } else {
                held.list.addAll(data.list);
                held.start = data.start;
                held.more = data.more;
                dialog.setData(held);
            }
        }
        // With no data held or an empty list the dialog shows the given empty tip; otherwise the
        // tip is hidden.
        if (dialog.getData() == null || UtilsFunction.empty(dialog.getData().list)) {
            dialog.setEmptyTip(emptyTip);
        } else {
            dialog.hideEmptyTip();
        }
        // Reached on success and failure alike, so the dialog always ends its load.
        dialog.onLoadComplete();
    }

    /**
     * Unregisters the shake listener and the callback, detaches both views and nulls them;
     * mNotices and the dialog fields are kept, and create can run again afterwards.
     */
    public void destory() {
        unregisterSensor();
        EventNotifyCenter.remove(mSdkCallback);
        if (mContent != null) {
            mContent.removeView(mBall);
            mContent.removeView(mMenu);
        }
        mBall = null;
        mMenu = null;
        mDot = null;
    }

    /** The dot shows for a notice above its type's read id, a new system message, or the unseen hide-ball choice. */
    public void refreshDotStatus() {
        // Before create or after destory there is no dot to update.
        if (mDot == null) {
            return;
        }
        SessionStorage storage = SessionStorage.shareInstance();
        // Starts true when AccountMgr reports a new system message or the hide-ball choice has not
        // been marked known.
        boolean show = AccountMgr.getInstance().hasNewSysMsg() || !storage.isKnowHideLogoChoice();
        // Each notice is compared with the stored read id of its own type; other types are
        // ignored. Example: stored global read id 7 and global notices 9 and 5 give 9 > 7, so the
        // dot shows; with the default -1 any notice with id 0 or more counts as unread.
        for (NoticeList.NoticeListBean notice : mNotices) {
            if (notice.type == NoticeType.NOTICE_GLOBAL.Value()) {
                show |= notice.id > storage.getReadGlobalNotice();
            } else if (notice.type == NoticeType.NOTICE_AGENT.Value()) {
                show |= notice.id > storage.getReadAgentNotice();
            } else if (notice.type == NoticeType.NOTICE_GAME.Value()) {
                show |= notice.id > storage.getReadGameNotice();
            }
        }
        // GONE rather than INVISIBLE, so the hidden dot takes no space in the ball layout.
        mDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void registerSensorOpenFloatView() {
        // Nothing is registered without a sensor service or an accelerometer, and the ball then
        // stays as it is.
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // SENSOR_DELAY_UI gives a rate suited to UI updates; the listener stops itself after
            // the first shake.
            mSensorManager.registerListener(mShakeListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Clearing mSensorManager makes a second call a no-op.
     */
    private void unregisterSensor() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mShakeListener);
            mSensorManager = null;
        }
    }

    /**
     * Hides ball and menu only when they are attached; in this class only the shake listener makes
     * the ball visible again.
     */
    public void hide() {
        if (mBall != null) {
            mBall.setVisibility(View.GONE);
            mMenu.setVisibility(View.GONE);
        }
    }
}
