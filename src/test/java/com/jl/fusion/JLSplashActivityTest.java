/*
 * Checks the splash under Robolectric. It tests which layout is chosen for each orientation,
 * identified by the root view's tag. It also tests that the jl.MAIN intent reaches the game about
 * three seconds after start, but not while the splash is stopped.
 */
package com.jl.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.jl.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JLSplashActivityTest {

    /**
     * The first child of the content frame is the inflated layout root, whose tag names the
     * layout.
     */
    private static Object layoutTag(JLSplashActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(0).getTag();
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLayoutThenGameAfterThreeSeconds() {
        JLSplashActivity splash = Robolectric.setupActivity(JLSplashActivity.class);
        assertEquals("jl_splash_landscape", layoutTag(splash));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // At 2.5 s nothing has started yet; another 0.6 s then passes the three-second mark.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent addresses the app's own package by action, and resolving it must land on
        // GameActivity.
        assertEquals("jl.MAIN", next.getAction());
        assertEquals(splash.getPackageName(), next.getPackage());
        assertEquals(GameActivity.class.getName(),
                splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    @Config(qualifiers = "port")
    public void portraitLayoutAndNoGameOnceStopped() {
        ActivityController<JLSplashActivity> controller =
                Robolectric.buildActivity(JLSplashActivity.class).setup();
        assertEquals("jl_splash_portrait", layoutTag(controller.get()));

        controller.pause().stop();
        // Four seconds while stopped exceed the delay, yet no activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // back on the splash: the three seconds start again
        controller.restart().resume();
        // 3.1 s just passes a full three seconds counted from the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("jl.MAIN", shadowOf(controller.get()).getNextStartedActivity().getAction());
    }
}
