package com.jl.sdk.activity;

import android.content.Intent;

import com.jl.sdk.config.AppConfig;

/**
 * 网页支付: the pay page of the extra "url", as JlUserinfoActivity shows a page. Leaving it answers
 * the caller with the extra "type" as result code and "result", the text to show the player.
 */
public class JlPaywebActivity extends JlUserinfoActivity {

    @Override
    public void finish() {
        setResult(getIntent().getIntExtra("type", RESULT_OK), new Intent().putExtra("result", AppConfig.getString(this, "close_pay")));
        super.finish();
    }
}
