package com.jl.example;

import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.shown;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.jl.fusion.JLSplashActivity;
import com.jl.sdk.view.Exitdialog;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.order2.OrderInfo;
import com.melvilia.gamesdk.pro.pay.PayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.server.StandInServer;

/**
 * The start command (see README): with the stand-in server up, runs the splash, then the example
 * game it starts, under Robolectric; presses the game's buttons in order and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        JLSplashActivity splash = Robolectric.setupActivity(JLSplashActivity.class);
        ViewGroup content = splash.findViewById(android.R.id.content);
        System.out.println("splash: showing " + content.getChildAt(0).getTag());
        // Advancing the main looper by three seconds fires the splash's delayed start. That start
        // is only recorded, so the game is built by hand from the captured intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent carries an action rather than a class, so the package manager resolves which
        // activity it names.
        String name = splash.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        System.out.println("splash: after 3 s started " + next.getAction() + " -> " + name);
        GameActivity game = (GameActivity) Robolectric.buildActivity(
                Class.forName(name).asSubclass(GameActivity.class), next).setup().get();
        System.out.println("game: " + game.getClass().getSimpleName() + " is on screen with the buttons "
                + String.join(", ", GameActivity.JOBS));

        GameDriver driver = new GameDriver(game);
        System.out.println("game shows " + driver.answer("initInterface"));
        // Agreeing to the user protocol comes before the login press, in the same order
        // GameDriver.login uses.
        DyApiImpl.getDyApi().submitUserProtocol(true);
        String account = GameDriver.register();
        driver.press("login");
        System.out.println("channel: " + shown(AccountLoginDialog.class).getClass().getSimpleName()
                + ", signing in as " + account + " (registered with the stand-in), then the real-name check");
        System.out.println("game shows " + driver.signIn(shown(AccountLoginDialog.class), account, GameDriver.PASSWORD));
        // After the sign-in, the game has started a page whose url extra is printed here.
        System.out.println("sdk: opened " + shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        driver.press("payment");
        PayDialog sheet = shown(PayDialog.class);
        // The sheet keeps its order in a private field, which is read by reflection.
        OrderInfo order = ReflectionHelpers.getField(sheet, "order");
        System.out.println("channel: PayDialog for order " + order.getGameOrderId() + ", " + order.getAmount() + " fen; closed");
        System.out.println("game shows " + driver.answer(sheet, "close_iv"));
        System.out.println("game shows " + driver.answer("setExtData"));
        System.out.println("game shows " + driver.answer("switchAccount"));
        // Exit asks in a plain Dialog that ok_tv confirms; Myexit then asks in an Exitdialog that
        // dialog_exit confirms.
        driver.press("exit");
        System.out.println("game shows " + driver.answer(shown(Dialog.class), "ok_tv"));
        driver.press("Myexit");
        System.out.println("game shows " + driver.answer(shown(Exitdialog.class), "dialog_exit"));
    }
}
