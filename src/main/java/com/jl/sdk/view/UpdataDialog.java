/*
 * Shows the update notes in a dialog. Both buttons go to one listener, which tells them apart by
 * the clicked view. When forced is true, the "next time" button is removed from the layout, so
 * only the update button can be pressed.
 */
package com.jl.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jl.sdk.config.AppConfig;

/**
 * 升级提示 (layout jl_updatadialog): the new version's notes; button_updata and next_button_updata
 * are handed to the listener. A forced update has no "next time" button.
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {

    public interface UpdataListener {
        void onClick(View v);
    }

    private final UpdataListener mListener;

    public UpdataDialog(Context context, int theme, String content, boolean forced, UpdataListener listener) {
        super(context, theme);
        mListener = listener;
        setContentView(AppConfig.resourceId(context, "jl_updatadialog", "layout"));
        ((TextView) findViewById(AppConfig.resourceId(context, "updata_content", "id"))).setText(content);
        findViewById(AppConfig.resourceId(context, "button_updata", "id")).setOnClickListener(this);
        View next = findViewById(AppConfig.resourceId(context, "next_button_updata", "id"));
        next.setOnClickListener(this);
        // GONE takes the button out of the layout rather than just hiding it. It keeps its
        // listener, but it cannot be clicked while gone.
        next.setVisibility(forced ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself, so the listener must close it or start the update.
        mListener.onClick(v);
    }
}
