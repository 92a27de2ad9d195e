package com.jl.example;

import android.app.Dialog;
import android.widget.CheckBox;

import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.bind.RealNameDialog;

import org.robolectric.shadows.ShadowDialog;

import testing.Await;
import testing.Screens;
import testing.StandIn;

/**
 * Plays the example game as a player would: presses its buttons and the buttons of the screens
 * that open, and reads what the game shows. Used by the start and by the tests.
 */
final class GameDriver {
    static final String PASSWORD = "secret7";

    final GameActivity game;

    GameDriver(GameActivity game) {
        this.game = game;
    }

    String shown() {
        return game.result.getText().toString();
    }

    void press(String job) {
        game.findViewById(android.R.id.content).findViewWithTag(job).performClick();
    }

    /** Presses a job's button and waits for the callback the game shows. */
    String answer(String job) {
        press(job);
        return until(job + ": ...");
    }

    /** Taps a dialog's button and waits for the callback the game shows. */
    String answer(Dialog dialog, String id) {
        String before = shown();
        Screens.click(dialog, id);
        return until(before);
    }

    String until(String before) {
        Await.until(() -> !shown().equals(before));
        return shown();
    }

    /** A new channel account, registered with the stand-in (its password is PASSWORD). */
    static String register() {
        String name = "player" + System.nanoTime();
        StandIn.register(name, PASSWORD);
        return name;
    }

    /**
     * Signs in on the channel's login dialog; an account not yet verified gives its real name
     * first. Answers what the game shows then.
     */
    String signIn(AccountLoginDialog login, String name, String password) {
        String before = shown();
        Screens.type(login, "username_et", name);
        Screens.type(login, "password_et", password);
        ((CheckBox) Screens.view(login, "agree_ck")).setChecked(true);
        Screens.click(login, "play_game_tv");
        Await.until(() -> !shown().equals(before) || ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        if (!shown().equals(before)) {
            return shown();
        }
        Screens.realName(Screens.shown(RealNameDialog.class), Screens.ADULT_ID);
        return until(before);
    }

    /** Init, then a new channel account logs in (the user protocol agreed before). */
    String login() {
        answer("initInterface");
        DyApiImpl.getDyApi().submitUserProtocol(true);
        String name = register();
        press("login");
        return signIn(Screens.shown(AccountLoginDialog.class), name, PASSWORD);
    }
}
