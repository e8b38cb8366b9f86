/*
 * Drives the floating ball end to end with a signed-in session. Each test calls start, which
 * stores the read notice ids, logs in, builds an Activity and creates an HlxFloatManager, then
 * clicks menu entries and inspects the dialogs that open. Dialogs are taken from ShadowDialog's
 * latest dialog, and list rows are built straight from each ListView's adapter. The expected
 * counts, ids, codes and texts come from the responses the SDK receives, and end destroys the
 * manager after each test.
 */
package com.welvavan.sdk.login.ui.floatview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.SdkTestBase;
import com.welvavan.sdk.data.gamegift.GameGiftInfo;
import com.welvavan.sdk.floatview.*;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.Session;
import com.welvavan.sdk.login.utils.SessionStorage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class HlxFloatManagerTest extends SdkTestBase {
    private Activity act;
    private HlxFloatManager mgr;

    @After
    public void end() {
        // mgr stays null when a test fails before start creates the manager, hence the check.
        if (mgr != null) mgr.destory();
    }

    /** Signs in, sets the read notice ids (hide-ball choice seen), creates the ball; returns its dot once shown. */
    private View start(String account, long global, long agent, long game) {
        SessionStorage s = SessionStorage.shareInstance();
        s.setKnowHideLogoChoice(true);
        s.setReadGlobalNotice(global);
        s.setReadAgentNotice(agent);
        s.setReadGameNotice(game);
        AccountMgr.getInstance().login(account, "abc123", false);
        // Login has not finished when login returns, so this waits for a token before the manager
        // is created.
        idleUntil(() -> Session.sharedSession().getToken() != null);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        mgr = new HlxFloatManager(act);
        mgr.create();
        View dot = find("iv_float_dot");
        // Returns only once the dot is visible, so each test starts with the unread marker shown.
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        return dot;
    }

    private static int id(String name) {
        return HResources.id(name);
    }

    private View find(String name) {
        return act.findViewById(id(name));
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    /**
     * The menu entries are shown only after the ball is clicked, so the entry is looked up and
     * clicked second.
     */
    private void menu(String item) {
        find("iv_float_ball").performClick();
        find(item).performClick();
    }

    /**
     * The dialog may not be showing yet when the click returns, so this waits until the latest
     * dialog has the requested type before casting it.
     */
    private static <T extends Dialog> T dialog(Class<T> type) {
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Passing null as convertView makes the adapter build a new row from its current data, so the
     * row reflects changes such as a cleared dot.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Sends one accelerometer reading to every registered listener; y and z are fixed, and tests
     * vary only x.
     */
    private static void shake(SensorManager sm, Sensor s, float x) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(s).setValues(new float[] {x, 0.5f, 9.8f}).setTimestamp(1).build());
    }

    @Test
    public void ballShowsNoticeDotTogglesMenuHidesAndComesBackOnShake() {
        // Read ids 24, 25, 25 leave global notice 25 unread, so the dot starts out visible.
        View dot = start("player2", 24, 25, 25), ball = find("iv_float_ball");
        SessionStorage.shareInstance().setReadGlobalNotice(25);
        // Once the stored global id moves to 25, event 1294 is expected to hide the dot.
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1294);
        idleUntil(() -> dot.getVisibility() == View.GONE);
        ball.performClick();
        assertTrue(find("tv_menu_gift").isShown());
        mgr.hide();
        assertFalse(ball.isShown());
        assertFalse(find("tv_menu_gift").isShown());
        SensorManager sm = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        mgr.registerSensorOpenFloatView();
        // A reading with x of 1 leaves the ball hidden, while x of 25 shows it again and
        // unregisters the listener, as the empty listener list confirms.
        shake(sm, acc, 1f);
        assertFalse(ball.isShown());
        shake(sm, acc, 25f);
        assertTrue(ball.isShown());
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        mgr.destory();
        // After destory, the ball view is no longer in the Activity's view tree.
        assertNull(find("iv_float_ball"));
    }

    @Test
    public void noticesListFirstPageDetailMarksReadAndScrollAppendsNextPage() {
        // With -1 as every read id, row 0 is expected to show its unread dot.
        start("player2", -1, -1, -1);
        menu("tv_menu_notice");
        HlxNoticeDialog d = dialog(HlxNoticeDialog.class);
        ListView lv = d.findViewById(id("list_view"));
        idleUntil(() -> lv.getAdapter().getCount() == 20);
        NoticeList.NoticeListBean first = d.getData().list.get(0);
        assertEquals(25, first.id);
        View r = row(lv, 0);
        assertEquals(View.VISIBLE, r.findViewById(id("iv_dot")).getVisibility());
        // Clicking the title shows the notice text, stores 25 as the read global id and hides that
        // row's dot; row 0 is rebuilt to see the change.
        r.findViewById(id("tv_title")).performClick();
        assertEquals(first.content, text(d.getWindow().getDecorView(), "tv_notice_text"));
        assertEquals(25, SessionStorage.shareInstance().getReadGlobalNotice());
        assertEquals(View.INVISIBLE, row(lv, 0).findViewById(id("iv_dot")).getVisibility());
        // Calling the scroll listener with first 0, 20 visible and 20 total reports the end of the
        // list, which loads the next page; 25 rows with more at 0 means that page held the last 5.
        shadowOf(lv).getOnScrollListener().onScroll(lv, 0, 20, 20);
        idleUntil(() -> lv.getAdapter().getCount() == 25);
        assertEquals(1, d.getData().list.get(24).id);
        assertEquals(0, d.getData().more);
    }

    @Test
    public void sysMsgsOpenOn1296WithoutDotsAndTheBallDotGoes() {
        View dot = start("player1", 25, 25, 25);
        // With every read id at 25, event 1296 is expected both to clear the ball's dot and to
        // open the dialog in system-message mode.
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1296);
        idleUntil(() -> dot.getVisibility() == View.GONE);
        HlxNoticeDialog d = dialog(HlxNoticeDialog.class);
        assertFalse(d.isNotice());
        ListView lv = d.findViewById(id("list_view"));
        assertEquals(3, lv.getAdapter().getCount());
        // No row of the 3 system messages shows an unread dot.
        for (int i = 0; i < 3; i++) assertEquals(View.INVISIBLE, row(lv, i).findViewById(id("iv_dot")).getVisibility());
    }

    @Test
    public void giftsClaimShowAgainCopyAndIgnoreUnmetCondition() {
        start("player1", -1, -1, -1);
        menu("tv_menu_gift");
        HlxGameGiftDialog g = dialog(HlxGameGiftDialog.class);
        ListView lv = g.findViewById(id("list_view"));
        idleUntil(() -> lv.getAdapter().getCount() == 3);
        // Claiming row 1 is expected to do nothing visible: the gift dialog stays the latest and
        // no toast appears.
        row(lv, 1).findViewById(id("tv_confirm")).performClick();
        idle();
        assertSame(g, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Claiming row 0 opens the redeem-code dialog; the rebuilt row then reads as claimed, with
        // the count down from 10 to 9.
        row(lv, 0).findViewById(id("tv_confirm")).performClick();
        Dialog c = dialog(GameGiftRedeemCodeDialog.class);
        String code = text(c.getWindow().getDecorView(), "tv_redeem_code");
        View r = row(lv, 0);
        assertEquals("已领取", text(r, "tv_confirm"));
        assertEquals("数量：9/10", text(r, "tv_left_count"));
        // Clicking a claimed row opens a new code dialog showing the same code instead of claiming
        // again.
        r.findViewById(id("tv_confirm")).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(c, again);
        assertEquals(code, text(again.getWindow().getDecorView(), "tv_redeem_code"));
        again.findViewById(id("tv_copy_redeem_code")).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Reopening the gift menu reloads the list, and item 0 still has the same code and 9
        // remaining, so the claim persisted beyond the dialog.
        menu("tv_menu_gift");
        ListView lv2 = dialog(HlxGameGiftDialog.class).findViewById(id("list_view"));
        idleUntil(() -> lv2.getAdapter().getCount() == 3);
        GameGiftInfo served = (GameGiftInfo) lv2.getAdapter().getItem(0);
        assertEquals(code, served.redeemCode);
        assertEquals(9, served.remain);
    }

    @Test
    public void customerPageLoadsAndQqLinkStartsViewOrToasts() {
        start("player1", -1, -1, -1);
        menu("tv_menu_customer");
        WebView wv = dialog(HlxCustomerDialog.class).findViewById(id("wv_customer"));
        assertEquals(SdkHttp.HOST + "page/customer", shadowOf(wv).getLastLoadedUrl());
        String qq = "mqqwpa://im/chat?chat_type=wpa&uin=1";
        // A mqqwpa link is intercepted and started as an ACTION_VIEW Intent carrying the same URI.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, qq));
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(qq, i.getDataString());
        // checkActivities(true) makes starting an Intent that no activity resolves fail, so the
        // second attempt takes the failure path and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, qq);
        assertEquals("手机未安装应用程序，无法唤起该功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebateUrlGetsTokenAndApkId() {
        start("player1", -1, -1, -1);
        menu("tv_menu_rebate");
        HlxRebateDialog d = dialog(HlxRebateDialog.class);
        WebView wv = d.findViewById(id("wv_rebate_list"));
        // The first load adds token and apk_id after '?'; when loadUrl gets a URL that already has
        // a query, they are joined with '&' instead.
        String page = SdkHttp.HOST + "page/rebate", tail = "token=" + Session.sharedSession().getToken() + "&apk_id=2001";
        assertEquals(page + "?" + tail, shadowOf(wv).getLastLoadedUrl());
        d.loadUrl(page + "?from=ball");
        assertEquals(page + "?from=ball&" + tail, shadowOf(wv).getLastLoadedUrl());
    }
}
