package com.renribex.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The start command: runs the example game under Robolectric, the Android host here, with the
 * stand-in server, and prints what it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {
    @Test
    public void start() {
        StandInServer.shared();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent next = shadowOf(game).getNextStartedActivity();
        System.out.println("game started: " + game.getClass().getName());
        System.out.println("sign-in screen opened: " + next.getComponent().getClassName()
                + " with " + next.getStringExtra("fragment"));
    }
}
