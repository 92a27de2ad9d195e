/*
 * Shows a dialog with a message and one button that closes it. The static show method posts
 * creation to the UI thread of a still-running activity and records an event before showing it.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvilia.dyhelper.sdk.api.EventApi;
import com.melvilia.dyhelper.sdk.base.BaseDialog;

public class ScopeDialog extends BaseDialog {

    private TextView scopeTv,iKnowTv;
    private Handler handler = new Handler();
    private String message;

    public ScopeDialog(Activity context,String message) {
        super(context);
        this.message = message;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before initView, which finds the views in this layout, and
        // initData and initListener in turn need those views set.
        setContentView(findLayoutId("dy_helper_play_scope_layout"));

        initView();
        initData();
        initListener();

    }

    private void initListener() {
        iKnowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        // Null or empty text counts as length 0. Messages of 15 or more characters drop to 14sp,
        // so a 20-character message gets 14sp and a 10-character one gets 18sp.
        int length = TextUtils.isEmpty(message)?0:message.length();
        scopeTv.setTextSize(length>=15?14f:18f);
        scopeTv.setText(message);
    }

    private void initView() {
        scopeTv = findViewById("dy_helper_range_tv");
        iKnowTv = findViewById("dy_helper_i_know_tv");
    }


    public static void show(final Activity activity,final String message) {
        try {
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventApi.onEvent(activity,"HELPER_TRY_PLAY_POPUP");
                        new ScopeDialog(activity, message).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
