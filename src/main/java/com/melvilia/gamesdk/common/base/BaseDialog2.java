/*
 * A Dialog base that applies the DyDialogStyle theme and can inflate a layout by name. On the
 * first onStart it runs its chain of empty hooks in one fixed order. Subclasses override only the
 * hooks they use.
 */
package com.melvilia.gamesdk.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.melvilia.gamesdk.common.utils.ResUtils;

/**
 * SDK 对话框基类。布局取自 getLayoutName()（为空时由子类自己 setContentView），
 * 首次显示时按顺序调用钩子：找控件、设监听、填数据；子类覆写其中用到的名字即可。
 */
public class BaseDialog2 extends Dialog {

    private final Activity activity;
    /**
     * Per instance: reshowing the same dialog skips the hooks, but a new dialog object runs them
     * again.
     */
    private boolean hooksCalled;

    public BaseDialog2(Activity activity) {
        super(activity, ResUtils.getStyleId(activity, "DyDialogStyle"));
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutName is called twice, so an override must return the same name both times.
        if (getLayoutName() != null) {
            setContentView(getLayoutId(getLayoutName()));
        }
    }

    /**
     * 在子类 onCreate 之后运行，子类自己设置的布局此时也已就绪
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (hooksCalled) {
            return;
        }
        hooksCalled = true;
        // The order is fixed: view lookup hooks, then listener hooks, then data and display hooks.
        // A listener hook can therefore rely on views found by an earlier hook.
        onCreate();
        findViews();
        initViews();
        bindViews();
        initView();
        bindListeners();
        setListeners();
        initListener();
        initListeners();
        initData();
        populateViews();
        fillData();
        onShow();
        refreshData();
        updateButtonText();
    }

    public String getLayoutName() {
        return null;
    }

    public void onCreate() {
    }

    public void findViews() {
    }

    public void initViews() {
    }

    public void bindViews() {
    }

    public void initView() {
    }

    public void bindListeners() {
    }

    public void setListeners() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    public void populateViews() {
    }

    public void fillData() {
    }

    public void onShow() {
    }

    public void refreshData() {
    }

    public void updateButtonText() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByName(String name) {
        // Ids are resolved against the dialog's own context rather than the stored activity.
        return (T) findViewById(ResUtils.getIdId(getContext(), name));
    }

    public int getLayoutId(String name) {
        return ResUtils.getLayoutId(getContext(), name);
    }

    public int getDrawableId(String name) {
        return ResUtils.getDrawableId(getContext(), name);
    }

    /**
     * Returns the activity passed to the constructor, which is not the same object as
     * getContext().
     */
    public Activity getActivity() {
        return activity;
    }
}
