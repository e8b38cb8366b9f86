/*
 * Robolectric tests of GameApi from the game's side, using SdkTestBase's server and looper
 * helpers: init copying ChanelConfig into GameConfig, sign-in through the RootActivity screen
 * reaching the game server and attaching the float ball, closed and unknown games, failed
 * sign-ins, payment, the exit dialog, logout and permission forwarding. All tests share one
 * resumed activity, game, and a Recorder that keeps what the listeners report. Several tests post
 * SdkEvent 1025 with a successful LoginCode to rerun GameApi's login step without the screen, and
 * @After calls onDestroy so each test starts without a ball or listeners.
 */
package com.renribex.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renribex.sdkproxy.config.GameConfig;
import com.renribex.sdkproxy.config.SdkConfig;
import com.renribex.sdkproxy.entity.AuthEntity;
import com.renribex.sdkproxy.entity.ChanelConfig;
import com.renribex.sdkproxy.listener.SdkExitListener;
import com.renribex.sdkproxy.listener.SdkLoginListener;
import com.renribex.sdkproxy.listener.SdkPayListener;
import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.SdkTestBase;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.ui.RootActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class GameApiTest extends SdkTestBase {
    /**
     * The GameApi singleton lives across tests; destroy() below resets it after each one.
     */
    private final GameApi api = GameApi.getInstance();
    /**
     * Built with setup(), so the activity is resumed and has the content frame the ball attaches
     * to.
     */
    private final Game game = Robolectric.buildActivity(Game.class).setup().get();
    /**
     * Its fields are volatile because they are written by listener callbacks and read in idleUntil
     * loops.
     */
    private final Recorder rec = new Recorder();

    /** A game activity that takes EasyPermissions' callbacks. */
    public static class Game extends Activity implements EasyPermissions.PermissionCallbacks {
        /**
         * Set by onPermissionsGranted; the logout test checks it after forwarding a permission
         * result.
         */
        List<String> granted;

        @Override public void onPermissionsGranted(int code, List<String> perms) { granted = perms; }
        @Override public void onPermissionsDenied(int code, List<String> perms) { }
    }

    /**
     * body holds init's marker or the login body, auth the signed-in entity, event the latest
     * other outcome as text such as "error -1", "back", "paid" or a pay message.
     */
    static class Recorder implements SdkLoginListener, SdkPayListener, SdkExitListener {
        volatile AuthEntity auth;
        volatile String body;
        volatile String event;

        @Override public void onLoginSuccess(AuthEntity a, String b) { body = b; auth = a; }
        @Override public void onError(int code) { event = "error " + code; }
        @Override public void onLoginBack() { event = "back"; }
        @Override public void paySucess() { event = "paid"; }
        @Override public void payError(String msg) { event = msg; }
        @Override public void onExit(Activity activity) { event = "exit"; }
        @Override public void cancelExit() { event = "cancel"; }
    }

    @After
    public void destroy() {
        // Detaches the ball and stops GameApi's listeners so a later test starts clean.
        api.onDestroy(game);
    }

    /**
     * Orientation 0 leaves GameApi in landscape and 1 in portrait, as initTakesTheChannelConfig
     * checks; the init callback writes "init" into rec.body to show it ran.
     */
    private void init(String gameid, int orientation) {
        ChanelConfig config = new ChanelConfig();
        config.setAppid("2001");
        config.setAppkey("key");
        config.setGameid(gameid);
        config.setChannelid("hlx");
        config.setChannelGameid("3001");
        SdkConfig sdk = new SdkConfig();
        sdk.setScrren_oritentation(orientation);
        config.setSdkConfig(sdk);
        api.sdkInit(game, config, context -> rec.body = "init");
    }

    /** Opens the sign-in screen through sdkLogin and submits it. */
    private RootActivity signInScreen(String account, String password) {
        api.sdkLogin(game, rec, true);
        return submit(opened(), account, password);
    }

    /**
     * Asserts that the game started RootActivity and builds that activity from the same intent;
     * with nothing started the intent is null and the test fails.
     */
    private RootActivity opened() {
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RootActivity.class, next).setup().get();
    }

    /**
     * Fills account and password, then clicks login; any toast or reply is left for the caller to
     * wait for.
     */
    private RootActivity submit(RootActivity root, String account, String password) {
        ((EditText) root.findViewById(HResources.id("et_account"))).setText(account);
        ((EditText) root.findViewById(HResources.id("et_password"))).setText(password);
        root.findViewById(HResources.id("tv_login")).performClick();
        return root;
    }

    private boolean landscape() throws Exception {
        // Reads GameApi's private orientation flag by reflection; the name must match that field
        // exactly.
        Field field = GameApi.class.getDeclaredField("screen_landspce");
        field.setAccessible(true);
        return field.getBoolean(api);
    }

    @Test
    public void applicationStartsThePlatformSdkFromTheMetaData() {
        // The application reads its meta data at start-up; an absent key gives an empty string
        // rather than null.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApiApplication);
        assertEquals("2001", com.welvavan.sdk.SdkConfig.getInstance().getApkId());
        assertEquals("https://api.gamesdk.example/c/pay/hlx.php?1001", com.welvavan.sdk.SdkConfig.getInstance().getNotifyUrl());
        assertEquals("", ((GameApiApplication) RuntimeEnvironment.getApplication()).getMetaData(game, "gankabsent"));
    }

    @Test
    public void initTakesTheChannelConfig() throws Exception {
        init("1001", 0);
        assertEquals("init", rec.body);
        assertEquals("2001", GameConfig.APPID);
        assertEquals("1001", GameConfig.GAMEID);
        assertEquals("hlx", GameConfig.CHANNEL_ID);
        assertEquals("3001", GameConfig.CHANNEL_GAMEID);
        // Orientation 0 gives landscape, and a second init with 1 turns it off.
        assertTrue(landscape());
        init("1001", 1);
        assertFalse(landscape());
    }

    @Test
    public void signInReachesTheGameServerAndShowsTheBall() {
        init("1001", 1);
        RootActivity root = signInScreen("player1", "abc123");
        idleUntil(() -> rec.auth != null);
        // Game id 1001 and channel hlx appear in both the game uid and the auth fields, and the
        // login body starts with that uid.
        assertEquals("hlx_1001_1001", rec.auth.getGameUid());
        assertEquals("1001", rec.auth.getGameid());
        assertEquals("hlx", rec.auth.getChannel());
        assertTrue(rec.auth.isOpen());
        assertTrue(rec.body.startsWith("ok?uid=hlx_1001_1001&"));
        // A successful sign-in finishes the screen and leaves the ball in the game's content
        // frame.
        assertTrue(root.isFinishing());
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildCount() > 0);

        // After onDestroy the content frame is empty and a posted 1027 no longer reaches rec, so
        // GameApi has stopped listening.
        api.onDestroy(game);
        assertEquals(0, content.getChildCount());
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1027);
        idle();
        assertNull(rec.event);
    }

    @Test
    public void closedGameComesBackClosedWithItsNotice() {
        init("1002", 1);
        signInScreen("player1", "abc123");
        idleUntil(() -> rec.auth != null);
        assertFalse(rec.auth.isOpen());
        assertEquals("游戏维护中，请稍后再来", rec.auth.getOpenContent());

        // a closed game with no notice text sends its key with an empty value
        rec.auth = null;
        init("1003", 1);
        // No screen is opened: 1025 with a successful LoginCode reruns the game-server step for
        // the newly set game 1003.
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1025, new LoginCode(1, "ok"), false);
        idleUntil(() -> rec.auth != null);
        assertFalse(rec.auth.isOpen());
        assertEquals("", rec.auth.getOpenContent());
    }

    @Test
    public void failedSignInsToastAndOpenTheScreenAgain() {
        init("1001", 1);
        // An empty password is stopped on the device with a toast, and the screen stays open.
        RootActivity root = signInScreen("player1", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(root.isFinishing());

        // A password the server rejects gives its toast and starts the sign-in screen again, which
        // opened() below picks up.
        submit(root, "player1", "wrong1");
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // With no active network the attempt toasts the network-error string and starts no new
        // screen.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit(opened(), "player1", "wrong1");
        idleUntil(() -> game.getString(R.string.hlx_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void unknownGameOrUnreachableGameServerGivesMinusOne() {
        // The server has no game 9999, so its reply becomes onError(-1).
        init("9999", 1);
        signIn();
        api.sdkLogin(game, rec, true);
        // the game server's "not found" page for a game it doesn't run
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1025, new LoginCode(1, "ok"), false);
        idleUntil(() -> rec.event != null);
        assertEquals("error -1", rec.event);
        rec.event = null;
        // With the server stopped the same step also gives -1; finally restarts it for the tests
        // that follow.
        server.stop();
        try {
            EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1025, new LoginCode(1, "ok"), false);
            idleUntil(() -> rec.event != null);
            assertEquals("error -1", rec.event);
        } finally {
            server.start();
        }
    }

    @Test
    public void payIsUnpaidUntilTheBillingStandInSaysPaid() {
        init("1001", 1);
        signIn();
        api.sdkLogin(game, rec, true);
        // Subject, body, price 6, transaction id and extra data; the first attempt reports the
        // unpaid text, and after server.setPaid(true) the same order reports paySucess.
        CommonPay pay = new CommonPay("gold", "100 gold", 6f, "tx1", "role=1");
        api.sdkPayPrice(pay, rec, game);
        idleUntil(() -> rec.event != null);
        assertEquals("订单未支付", rec.event);
        server.setPaid(true);
        api.sdkPayPrice(pay, rec, game);
        idleUntil(() -> "paid".equals(rec.event));
    }

    @Test
    public void exitAsksFirst() {
        // The exit prompt's negative button calls cancelExit and its positive button calls onExit.
        api.sdkExit(rec, game);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("cancel", rec.event);
        api.sdkExit(rec, game);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("exit", rec.event);
    }

    @Test
    public void logoutSendsTheGameBackAndPermissionsReachTheActivity() {
        api.sdkLogin(game, rec, true);
        // Logging out of the platform after sdkLogin calls onLoginBack on the game's listener.
        com.welvavan.sdk.login.AccountMgr.getInstance().logout();
        idle();
        assertEquals("back", rec.event);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED, so EasyPermissions reports p to the
        // activity as granted.
        api.onRequestPermissionsResult(10001, new String[]{"p"}, new int[]{0});
        assertEquals(List.of("p"), game.granted);
    }
}
