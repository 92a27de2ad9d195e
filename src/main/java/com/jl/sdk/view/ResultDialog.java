/*
 * Shows a pay result message in a dialog whose close button reports the string "close" to the
 * listener.
 */
package com.jl.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jl.sdk.config.AppConfig;

/**
 * 充值结果 (layout jl_resultdialog): shows the pay result; its button tells the listener "close".
 */
public class ResultDialog extends Dialog {

    public interface ResultListener {
        void onClick(String string);
    }

    public ResultDialog(Context context, int theme, String msg, final ResultListener listener) {
        super(context, theme);
        // Layout and view ids are looked up by name through AppConfig.resourceId.
        setContentView(AppConfig.resourceId(context, "jl_resultdialog", "layout"));
        ((TextView) findViewById(AppConfig.resourceId(context, "result_msg", "id"))).setText(msg);
        findViewById(AppConfig.resourceId(context, "result_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so the listener must close it.
                listener.onClick("close");
            }
        });
    }
}
