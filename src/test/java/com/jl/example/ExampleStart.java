package com.jl.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.jl.fusion.JLSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (see README): runs the splash, then the example game it starts, under
 * Robolectric, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        JLSplashActivity splash = Robolectric.setupActivity(JLSplashActivity.class);
        ViewGroup content = splash.findViewById(android.R.id.content);
        System.out.println("splash: showing " + content.getChildAt(0).getTag());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        String name = splash.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        System.out.println("splash: after 3 s started " + next.getAction() + " -> " + name);
        Activity game = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), next).setup().get();
        System.out.println("game: " + game.getClass().getSimpleName() + " is on screen");
    }
}
