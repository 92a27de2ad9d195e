/*
 * Activity base that resolves layouts and views by resource name through ResUtils instead of
 * generated ids.
 */
package com.melvilia.gamesdk.common.base;

import android.app.Activity;
import android.view.View;

import com.melvilia.gamesdk.common.utils.ResUtils;

/**
 * SDK 页面基类：按名字查找布局和控件
 */
public class BaseActivity extends Activity {

    public int getLayoutId(String name) {
        return ResUtils.getLayoutId(this, name);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByName(String name) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller.
        return (T) findViewById(ResUtils.getIdId(this, name));
    }

    public Activity getActivity() {
        return this;
    }
}
