/*
 * Shows the exit confirmation dialog and forwards clicks on both of its buttons to one listener.
 * The listener tells the buttons apart by the clicked view.
 */
package com.jl.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.jl.sdk.config.AppConfig;

/**
 * 退出确认框 (layout jl_exitdialog): dialog_exit and dialog_cancel are both handed to the listener.
 */
public class Exitdialog extends Dialog implements View.OnClickListener {

    public interface Exitdialoglistener {
        void onClick(View v);
    }

    private final Exitdialoglistener mListener;

    public Exitdialog(Activity activity, int theme, Exitdialoglistener listener) {
        super(activity, theme);
        mListener = listener;
        // Layout and view ids are looked up by name through AppConfig.resourceId.
        setContentView(AppConfig.resourceId(activity, "jl_exitdialog", "layout"));
        findViewById(AppConfig.resourceId(activity, "dialog_exit", "id")).setOnClickListener(this);
        findViewById(AppConfig.resourceId(activity, "dialog_cancel", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself, so closing it is left to the listener.
        mListener.onClick(v);
    }
}
