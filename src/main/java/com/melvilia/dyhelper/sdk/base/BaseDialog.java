/*
 * Dialog base that keeps the Activity it was created for and looks up view, layout and drawable
 * ids by resource name through RS rather than compiled R constants. Both constructors turn off
 * cancelling on an outside touch. finish, getApplicationContext and getResources give subclasses
 * Activity-like calls backed by the dialog's context.
 */
package com.melvilia.dyhelper.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.melvilia.dyhelper.sdk.utils.RS;

public class BaseDialog extends Dialog {

    /**
     * 90 × 1000 = 90,000 ms, so a countdown stepping by COUNT_DOWN_INTERVAL ticks 90 times.
     */
    public static final long MILLIS_IN_FUTURE = 1000 * 90;//定时倒计时
    public static final long COUNT_DOWN_INTERVAL = 1000;

    private Activity activity;

    public BaseDialog(Activity activity) {
        // The theme is resolved at run time from the style name "DyDialogStyle".
        super(activity, RS.getStyleId(activity, "DyDialogStyle"));
        this.activity = activity;
        setCanceledOnTouchOutside(false);
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
    }

    /**
     * <p>用于findViewById
     */
    public <T extends View> T findViewById(String name) {
        return findViewById(RS.getId(getContext(), name));
    }

    /**
     * <p>用于setContentView
     */
    public int findLayoutId(String name) {
        return RS.getLayoutId(getContext(), name);
    }

    /**
     * <p>用于资源加载
     */
    public int findDrawableId(String name) {
        return RS.getDrawableId(getContext(), name);
    }

    public void finish() {
        dismiss();
    }

    public Context getApplicationContext() {
        return getContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public Activity getActivity() {
        return activity;
    }
}
