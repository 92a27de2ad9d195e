/*
 * Hosts the login flow. After the base class sets up the full-screen window, it shows the
 * "jl_loginbase" layout and adds a JlUserLoginFragment into its "kycontent" container. Pressing
 * Back closes the screen and reports a "fail"/"back" login result through wrapaLoginInfo, so the
 * caller learns the user cancelled.
 */
package com.jl.sdk.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.fragment.JlUserLoginFragment;

public class JlLoginActivity extends JlBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(AppConfig.resourceId(this, "jl_loginbase", "layout"));

        initView();

    }

    // 初始化布局文件
    private void initView() {
        JlUserLoginFragment fragment = new JlUserLoginFragment();
        // "kycontent" must name a container view inside the layout set just before, since the
        // fragment is added into that view.
        addFragmentToActivity(getFragmentManager(), fragment, AppConfig.resourceId(this, "kycontent", "id"));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() only asks for the close, so wrapaLoginInfo still runs afterwards. Its "fail"
        // result leaves AppConfig.isShow as it was.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            wrapaLoginInfo("fail", "back", "", "", "", "","");

        }
        return super.onKeyDown(keyCode, event);
    }



}
