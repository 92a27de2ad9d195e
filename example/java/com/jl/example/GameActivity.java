/*
 * Builds a column of buttons from JOBS and routes each click to the matching JLApi call, passing
 * this activity as the listener, so every answer comes back through show into the one text view.
 * onCreate hands the activity to JLApi and registers it as the user listener before any button can
 * be pressed. Each lifecycle method calls the superclass first and then forwards the same event to
 * JLApi.
 */
package com.jl.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jl.sdk.common.ApiListenerInfo;
import com.jl.sdk.common.ExitListener;
import com.jl.sdk.common.InitListener;
import com.jl.sdk.common.JLApi;
import com.jl.sdk.common.UserApiListenerInfo;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.model.PaymentInfo;

/**
 * The example game: the activity the SDK's splash starts through the action "jl.MAIN". One button
 * per JLApi job; the text view shows what the last callback returned.
 */
public class GameActivity extends Activity implements View.OnClickListener, InitListener, ApiListenerInfo,
        UserApiListenerInfo, ExitListener {
    /** The stand-in platform's app (see README). */
    static final int APP_ID = 1001;
    static final String APP_KEY = "standin-app-key-1001";
    /**
     * Each name is a button's label and its tag, and onClick switches on the tag, so a name added
     * here needs its own case or it falls to the default branch and calls Myexit.
     */
    static final String[] JOBS = {"initInterface", "login", "payment", "setExtData", "switchAccount", "exit", "Myexit"};

    TextView result;
    /**
     * Written on every click and read by every callback, so an answer that arrives after a later
     * click is labelled with the later job.
     */
    private String job = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String name : JOBS) {
            Button button = new Button(this);
            button.setText(name);
            button.setTag(name);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        result = new TextView(this);
        layout.addView(result);
        setContentView(layout);
        // Both registrations run before the layout can take a click, so no job starts before JLApi
        // has the activity.
        JLApi.onCreate(this);
        JLApi.setUserListener(this);
        System.out.println("example: game started");
    }

    @Override
    public void onClick(View v) {
        job = (String) v.getTag();
        // Shows the job as pending at once; the callback later overwrites the text through show.
        result.setText(job + ": ...");
        switch (job) {
            case "initInterface":
                JLApi.initInterface(this, APP_ID, APP_KEY, this);
                break;
            case "login":
                JLApi.login(this, APP_ID, APP_KEY, this);
                break;
            case "payment":
                PaymentInfo pay = new PaymentInfo();
                pay.setAppid(APP_ID);
                pay.setAppKey(APP_KEY);
                // The bill number takes the current milliseconds, so clicks a millisecond or more
                // apart send different numbers.
                pay.setBillno("game-" + System.currentTimeMillis());
                pay.setAmount("6.00");
                pay.setSubject("60 钻石");
                pay.setServerid("1");
                pay.setRoleid("role-1");
                pay.setRolename("勇者");
                pay.setRolelevel("10");
                JLApi.payment(this, pay, this);
                break;
            case "setExtData":
                // setExtData takes no listener, so the text is set here right after the call
                // instead of from a callback.
                JLApi.setExtData(this, "enterServer", "role-1", "勇者", "10", "1", "一区", "100", "2", "公会", "1700000000", "1700003600");
                result.setText(job + ": reported");
                break;
            case "switchAccount":
                JLApi.switchAccount(this);
                break;
            case "exit":
                JLApi.exit(this, this);
                break;
            default:
                JLApi.Myexit(this, this);
                break;
        }
    }

    /**
     * A LoginMessageinfo becomes one line: result success, uid 7, gametoken t1 and msg ok print as
     * "login: success uid=7 gametoken=t1 ok". Any other answer goes through string concatenation,
     * so null prints as null.
     */
    private void show(Object answer) {
        if (answer instanceof LoginMessageinfo) {
            LoginMessageinfo login = (LoginMessageinfo) answer;
            answer = login.getResult() + " uid=" + login.getUid() + " gametoken=" + login.getGametoken() + " " + login.getMsg();
        }
        result.setText(job + ": " + answer);
    }

    /**
     * All five callbacks funnel into show, so the view holds only the latest answer.
     */
    @Override
    public void Success(String msg) {
        show(msg);
    }

    @Override
    public void fail(String msg) {
        show(msg);
    }

    @Override
    public void onSuccess(Object object) {
        show(object);
    }

    @Override
    public void onLogout(Object o) {
        show(o);
    }

    @Override
    public void ExitSuccess(String msg) {
        show(msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JLApi.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JLApi.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JLApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JLApi.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JLApi.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLApi.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JLApi.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this one are passed to JLApi unchanged.
        JLApi.onActivityResult(this, requestCode, resultCode, data);
    }
}
