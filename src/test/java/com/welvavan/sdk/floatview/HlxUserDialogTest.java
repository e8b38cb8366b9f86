/*
 * Runs HlxUserDialog and the screens it opens against the test server, with a new plain Activity
 * and HlxFloatManager before each test. Small helpers find views by resource name through
 * HResources, click and then idle the main looper, wait for a toast text or for the newest dialog
 * of a type, and start the activity the last click asked for. The tests cover the profile labels,
 * the password change and find-password flows, the bind and real-name pages, the privilege pager,
 * coupon paging and claiming, hiding the ball and an unknown fragment.
 */
package com.welvavan.sdk.floatview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.SdkTestBase;
import com.welvavan.sdk.data.coupon.PayCoupon;
import com.welvavan.sdk.floatview.coupon.AcquireCouponDialog;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.widget.dialog.standard.TypeDialogSecondary;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.Session;
import com.welvavan.sdk.login.data.CouponInfo;
import com.welvavan.sdk.login.ui.*;
import com.welvavan.sdk.login.ui.floatview.HlxFloatManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre and the screens it opens, against the stand-in server. */
public class HlxUserDialogTest extends SdkTestBase {
    private Activity act;
    private HlxFloatManager manager;

    /**
     * Also called in the middle of hideBall to start a new activity and manager, as a fresh game
     * session would.
     */
    @Before
    public void newActivity() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new HlxFloatManager(act);
    }

    /**
     * The cast to T is unchecked, so a wrong view type throws ClassCastException where the result
     * is used.
     */
    static <T extends View> T v(View root, String name) {
        return root.findViewById(HResources.id(name));
    }

    static String text(View root, String name) {
        return ((TextView) v(root, name)).getText().toString();
    }

    /**
     * Idles after the click so work the click posted on the main looper has run.
     */
    static void click(View root, String name) {
        v(root, name).performClick();
        idle();
    }

    /**
     * Takes name and text pairs, e.g. set(w, "tv_cur", "abc123") sets one field; an odd count
     * throws on the missing text.
     */
    static void set(View root, String... namesAndTexts) {
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            ((TextView) v(root, namesAndTexts[i])).setText(namesAndTexts[i + 1]);
        }
    }

    /**
     * Waits, up to SdkTestBase's ten seconds, until the latest toast equals the text.
     */
    static void toast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits until the newest dialog is of the given type and returns its decor view for lookups
     * with v.
     */
    static View latest(Class<? extends Dialog> type) {
        idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Logs out first, then signs in and waits until a token is present.
     */
    static void login(String account, String password) {
        AccountMgr.getInstance().logout();
        AccountMgr.getInstance().login(account, password, false);
        idleUntil(() -> Session.sharedSession().getToken() != null);
    }

    View open() {
        Dialog d = new HlxUserDialog(act, manager);
        d.show();
        idle();
        return d.getWindow().getDecorView();
    }

    /**
     * Waits until the nick label shows the given nick, which means the profile reply has been
     * applied.
     */
    View profile(String nick) {
        View u = open();
        idleUntil(() -> text(u, "tv_nick").equals(nick));
        return u;
    }

    /** Taps a user-centre button and starts the activity it asks for. */
    <T extends Activity> T screen(View u, String button, Class<T> type) {
        click(u, button);
        // With no started activity the intent is null and the test fails there.
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Opens the user centre, taps the discount-coupon item and returns the list of the coupon
     * dialog.
     */
    ListView myCoupons() {
        click(open(), "tv_discount_coupon");
        return v(latest(DiscountCouponDialog.class), "lv_coupon_list");
    }

    @Test // the profile fills the labels; with no bound phone find password only toasts
    public void profileLabelsAndFindPasswordWithoutPhone() {
        // player1 is shown bound and verified; player2 has no bound phone, so find password only
        // toasts and starts nothing.
        signIn();
        View u = profile("玩家一");
        assertEquals("LV3 320 已绑定 实名认证", text(u, "tv_vip_level") + " " + text(u, "tv_growth_value") + " "
                + text(u, "tv_bind") + " " + text(u, "tv_identify"));
        login("player2", "abc123");
        u = profile("玩家二");
        assertEquals("绑定手机 已提交实名认证", text(u, "tv_bind") + " " + text(u, "tv_identify"));
        click(u, "tv_find_password");
        toast("绑定手机后才能找回密码");
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test // each check stops the change with its toast, in order
    public void changePasswordChecks() {
        signIn();
        View w = screen(open(), "tv_change_password", ChangePwdActivity.class).getWindow().getDecorView();
        // Each row is current, new and confirm text plus the expected toast; the checks run in
        // order, so each row fills the earlier fields correctly to reach the next check, e.g.
        // "abc12" has five characters and fails the six-character rule.
        String[][] cases = {{"", "", "", "请输入原始密码"}, {"abc123", "", "", "请输入新密码"},
                {"abc123", "abc12", "", "密码必须大于等于六位"}, {"abc123", "abc456", "", "请再次输入新密码"},
                {"abc123", "abc456", "abc457", "新密码两次输入不一致"}, {"abc123", "123456", "123456", "密码太简单，再想想吧"}};
        for (String[] c : cases) {
            set(w, "tv_cur", c[0], "tv_new", c[1], "tv_confirm", c[2]);
            click(w, "tv_submit");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test // a wrong current password keeps the screen; a right one changes it and closes
    public void changePasswordOnTheServer() {
        signIn();
        // The first submit has a wrong current password and the screen stays; correcting only that
        // field then succeeds and finishes the screen.
        Activity a = screen(open(), "tv_change_password", ChangePwdActivity.class);
        View w = a.getWindow().getDecorView();
        set(w, "tv_cur", "abc999", "tv_new", "abc456", "tv_confirm", "abc456");
        click(w, "tv_submit");
        toast("原密码错误");
        assertFalse(a.isFinishing());
        set(w, "tv_cur", "abc123");
        click(w, "tv_submit");
        toast("密码修改成功");
        assertTrue(a.isFinishing());
    }

    @Test // account -> its bound phone -> code and new password, which then signs in
    public void findPassword() {
        signIn();
        FindPwdActivity a = screen(profile("玩家一"), "tv_find_password", FindPwdActivity.class);
        // The three steps are the container's first three children; only the first shows at the
        // start.
        ViewGroup pages = v(a.getWindow().getDecorView(), "container");
        View one = pages.getChildAt(0), two = pages.getChildAt(1), three = pages.getChildAt(2);
        assertTrue(one.isShown() && !two.isShown() && !three.isShown());
        click(one, "tv_next");
        toast("请输入账号");
        set(one, "et_account", "player1");
        click(one, "tv_next");
        idleUntil(two::isShown);
        // The second step shows the phone bound to the account entered on the first.
        assertEquals("13800000001", text(two, "tv_phone"));
        click(two, "tv_next");
        assertTrue(three.isShown() && !two.isShown());
        click(three, "tv_submit");
        toast("请输入验证码");
        click(three, "tv_send_code");
        toast("验证码已发送");
        set(three, "et_code", server.lastCode("player1"), "et_password", "newpwd1");
        click(three, "tv_submit");
        toast("密码重置成功");
        assertTrue(a.isFinishing());
        login("player1", "newpwd1");
    }

    @Test // bind phone and real name open WebFragment on their page with the token
    public void bindAndIdentifyPages() {
        signIn();
        for (String page : new String[]{"bind", "identify"}) {
            FragmentActivity a = screen(open(), "tv_" + page, WebActivity.class);
            WebFragment f = (WebFragment) a.getSupportFragmentManager().findFragmentById(HResources.id("container"));
            // Each page loads HOST + "page/" + name + "?token=" + the session token in the WebView
            // inside the fragment's header.
            assertEquals(SdkHttp.HOST + "page/" + page + "?token=" + Session.sharedSession().getToken(),
                    shadowOf((WebView) f.mWebHeader.getChildAt(0)).getLastLoadedUrl());
        }
    }

    @Test // opens at the user's level; previous and next stop at the ends
    public void privileges() {
        signIn();
        click(open(), "tv_privilege");
        View p = latest(PersonPrivilegeDialog.class);
        assertEquals("V3 黄金", text(p, "tv_vip_level") + " " + text(p, "tv_vip_rights"));
        // Each step is a button and the rights text expected after it: the pager starts at V3, two
        // next taps reach the top and a third stays there, and previous taps walk down to the
        // lowest level and stay.
        for (String step : "next 铂金,next 钻石,next 钻石,previous 铂金,previous 黄金,previous 白银,previous 青铜,previous 青铜"
                .split(",")) {
            click(p, "rly_" + step.split(" ")[0]);
            assertEquals(step, step.split(" ")[0] + " " + text(p, "tv_vip_rights"));
        }
    }

    @Test // the first page of 20; scrolling to the end appends the other 2
    public void myCouponsPages() {
        signIn();
        ListView list = myCoupons();
        assertEquals(20, list.getAdapter().getCount());
        // Reporting rows 0 to 19 of 20 as visible reaches the end of the list, which loads the
        // next page; the 22nd item has id 122.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 20, 20);
        idleUntil(() -> list.getAdapter().getCount() == 22);
        assertEquals(122, ((CouponInfo) list.getAdapter().getItem(21)).id);
    }

    @Test // selecting turns the button green; claiming removes the row; it then is in my coupons
    public void claimCoupon() {
        signIn();
        click(open(), "tv_acquire_coupon");
        View d = latest(AcquireCouponDialog.class);
        ListView list = v(d, "list_view");
        // Four coupons can be claimed; selecting the first turns the claim button's text #19D469,
        // and claiming removes that row and puts the coupon first in my coupons.
        idleUntil(() -> list.getAdapter().getCount() == 4);
        long id = ((PayCoupon) list.getAdapter().getItem(0)).id;
        click(list.getAdapter().getView(0, null, list), "iv_select_coupon");
        assertEquals(Color.parseColor("#19D469"), ((TextView) v(d, "tv_acquire_coupon")).getCurrentTextColor());
        click(d, "tv_acquire_coupon");
        toast("领取成功");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(id, ((CouponInfo) myCoupons().getAdapter().getItem(0)).id);
    }

    @Test // "暂不隐藏" keeps the ball; "继续隐藏" with the box ticked hides it and skips the prompt next time
    public void hideBall() {
        signIn();
        manager.create();
        View ball = v(act.getWindow().getDecorView(), "iv_float_ball"), u = open();
        click(u, "tv_hlx_hide_logo");
        // The right choice keeps the ball; the left choice with the box ticked hides it and stops
        // the prompt from coming back.
        click(latest(TypeDialogSecondary.class), "tv_right_choice");
        assertTrue(ball.isShown());
        click(u, "tv_hlx_hide_logo");
        View prompt = latest(TypeDialogSecondary.class);
        ((CheckBox) v(prompt, "cb_additional")).setChecked(true);
        click(prompt, "tv_left_choice");
        toast("浮球隐藏成功！");
        assertFalse(ball.isShown());
        // A new activity and manager show the ball again; tapping hide then opens no prompt, so
        // the newest dialog is still the user centre, now closed, and the ball is hidden.
        newActivity();
        manager.create();
        ball = v(act.getWindow().getDecorView(), "iv_float_ball");
        assertTrue(ball.isShown());
        click(open(), "tv_hlx_hide_logo");
        assertTrue(ShadowDialog.getLatestDialog() instanceof HlxUserDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || ball.isShown());
    }

    @Test // an unknown fragment class leaves the container empty
    public void unknownFragment() {
        for (Class<? extends Activity> type : java.util.List.of(RootActivity.class, WebActivity.class)) {
            // A fragment class name that does not exist leaves the container empty in both
            // activities.
            Intent i = new Intent(act, type).putExtra("fragment", "com.welvavan.sdk.NoSuchFragment");
            View w = Robolectric.buildActivity(type, i).setup().get().getWindow().getDecorView();
            assertEquals(0, ((ViewGroup) v(w, "container")).getChildCount());
        }
    }
}
