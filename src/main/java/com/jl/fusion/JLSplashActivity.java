/*
 * Shows a full-screen splash layout picked by the current screen orientation. After a three-second
 * countdown it starts whatever activity in this same package answers the action "jl.MAIN", then
 * closes itself. onCreate creates the countdown once and the lifecycle methods share it: onStop
 * cancels it and onRestart runs it again from the full duration.
 */
package com.jl.fusion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

import com.jl.sdk.config.AppConfig;

public class JLSplashActivity extends Activity {
    private TimeCount timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 应用运行于全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 判断屏幕方向
        int orientation = this.getResources().getConfiguration().orientation;
        // The layout is chosen only for landscape or portrait. For any other orientation value no
        // content view is set, and the window stays empty until the timer fires.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
            setContentView(AppConfig.resourceId(this, "jl_splash_landscape","layout"));
        } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setContentView(AppConfig.resourceId(this, "jl_splash_portrait","layout"));
        }

        // The timer runs 3000 ms with 1000 ms ticks. onTick is empty, so only onFinish has an
        // effect.
        timer = new TimeCount(3000,1000); //构造CountDownTimer对象
        timer.start();

    }


    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            Intent intent = new Intent();
            intent.setAction("jl.MAIN");
            // setPackage limits this implicit intent to components of this app, so an activity in
            // another app that declares "jl.MAIN" is not chosen.
            intent.setPackage(getPackageName());
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back on the next screen does
            // not come back here.
            finish();// 关闭当前Activity
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops the timer from launching the next screen after the user has left
        // the splash; onRestart starts the three seconds again when the user comes back.
        timer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // CountDownTimer.start always counts from the full 3000 ms, not from where onStop
        // cancelled it.
        timer.start();
    }



}
