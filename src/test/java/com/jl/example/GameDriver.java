package com.jl.example;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.bind.RealNameDialog;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import org.robolectric.shadows.ShadowDialog;

import testing.Await;
import testing.Screens;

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
        view(dialog, id).performClick();
        return until(before);
    }

    String until(String before) {
        Await.until(() -> !shown().equals(before));
        return shown();
    }

    static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResUtils.getIdId(dialog.getContext(), id));
    }

    /** A new channel account, registered with the stand-in (its password is PASSWORD). */
    static String register() {
        String name = "player" + System.nanoTime();
        boolean[] registered = {false};
        new MemberApi().register(name, PASSWORD, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                registered[0] = true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
        Await.until(() -> registered[0]);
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
        ((CheckBox) view(login, "agree_ck")).setChecked(true);
        Screens.click(login, "play_game_tv");
        Await.until(() -> !shown().equals(before) || ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        if (!shown().equals(before)) {
            return shown();
        }
        RealNameDialog realName = Screens.shown(RealNameDialog.class);
        Screens.type(realName, "username_et", "张三");
        Screens.type(realName, "password_et", "110101199001011234");
        return answer(realName, "complete_verify_tv");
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
