package com.welvavan.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.Session;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server with fresh data for each test; replies are waited for on the main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.shared();
        server.reset();
        AccountMgr.getInstance().logout();
        idle();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs player1 in through the platform call, without the sign-in screen.
     */
    protected static void signIn() {
        AccountMgr.getInstance().login("player1", "abc123", false);
        idleUntil(() -> Session.sharedSession().getToken() != null);
    }
}
