/*
 * Shows a dialog with a given message and logs a device-risk popup event before it is displayed.
 * onCreate loads the layout, binds the views, sets the message and wires the listeners, in that
 * order because each step uses fields the one before filled. The close and I-know controls dismiss
 * it, and the kefu text toggles an extra tips text.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.dyhelper.sdk.api.EventApi;
import com.melvilia.dyhelper.sdk.base.BaseDialog;
import com.melvilia.dyhelper.sdk.utils.DialogSafeUtils;

/**
 * <p>
 * desc 环境风险提示
 * </p>
 */
public class RiskDialog extends BaseDialog {

    private String message;
    private ImageView closeIv;
    private TextView iKnowTv;
    private TextView messageTv;
    private TextView tipsTv;
    private TextView kefuTv;

    public RiskDialog(Activity context, String message) {
        super(context);
        this.message = message;
    }

    private void initData() {
        messageTv.setText(message);

    }

    private void initListener() {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iKnowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        kefuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click switches tipsTv between visible and gone, so repeated taps show and
                // hide it in turn.
                if (tipsTv.getVisibility() == View.VISIBLE) {
                    tipsTv.setVisibility(View.GONE);
                } else {
                    tipsTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        closeIv = findViewById("dy_helper_close_iv");
        iKnowTv = findViewById("dy_helper_i_know_tv");
        messageTv = findViewById("dy_helper_message_tv");
        tipsTv = findViewById("dy_helper_tips_tv");
        kefuTv = findViewById("dy_helper_kefu_tv");
    }

    /**
     * The event is logged before the dialog is built and handed to
     * DialogSafeUtils.showDialogSafely; unlike FriendlyDialog.show, nothing is returned to the
     * caller.
     */
    public static void show(Activity context, String message) {
        EventApi.onEvent(context, "HELPER_DEVICE_RISK_POPUP");
        RiskDialog riskDialog = new RiskDialog(context, message);
        DialogSafeUtils.showDialogSafely(context, riskDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_helper_risk_layout"));
        initView();
        initData();
        initListener();
    }

}
