package com.melvilia.gamesdk.user.other;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;

public class LoadingDialog extends BaseDialog2 {
    private String message;
    private TextView messageView;

    public void setMessage(String message) {
        if(messageView != null && !TextUtils.isEmpty(message)) {
            this.message = message;
            messageView.setText(message);
        }
    }
    public LoadingDialog(Activity context) {
        super(context);

    }

    @Override
    public void initData() {
        if(message != null && messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void initViews() {
        messageView = findViewByName("message_tv");
    }

    @Override
    public String getLayoutName() {
        return "dy_loaing_progress_bar_layout";
    }
}
