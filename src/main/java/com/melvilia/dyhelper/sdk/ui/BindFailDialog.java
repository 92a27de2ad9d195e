/*
 * Dialog that reports a failed bind with a title and a message. The static show method checks that
 * the activity is alive and switches to the UI thread. There it records an event, builds the
 * dialog and shows it through DialogSafeUtils. onCreate sets the layout, looks up views by name,
 * fills in the text and wires both close controls to dismiss.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.dyhelper.sdk.api.EventApi;
import com.melvilia.dyhelper.sdk.base.BaseDialog;
import com.melvilia.dyhelper.sdk.utils.DialogSafeUtils;

public class BindFailDialog extends BaseDialog {
    private ImageView closeIv;
    private TextView messageTv;
    private TextView iKnowTv;
    private TextView titleTv;

    private String message;
    private String title;

    public BindFailDialog(Activity activity, String title, String message) {
        super(activity);
        this.message = message;
        this.title = title;
    }

    private void initData() {
        // Null or empty text keeps whatever the layout defines for that view.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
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
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Views are found by string name through BaseDialog, so these names must match ids in the
     * layout.
     */
    private void initView() {
        closeIv = findViewById("dy_helper_close_iv");
        messageTv = findViewById("dy_helper_message_tv");
        iKnowTv = findViewById("dy_helper_i_know_tv");
        titleTv = findViewById("dy_helper_title_tv");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and initListener, because both use the fields it sets.
        setContentView(findLayoutId("dy_helper_bind_fail_layout"));
        initView();
        initData();
        initListener();
    }

    /**
     * 显示对话框，内部切换到主线程执行
     *
     * @param activity Activity
     * @param title    标题
     * @param message  消息内容
     */
    public static void show(final Activity activity, final String title, final String message) {
        try {
            // A null or finishing activity shows nothing and records no event.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event is recorded on the UI thread just before the dialog is
                        // created.
                        EventApi.onEvent(activity, "HELPER_BIND_FAIL_POPUP");
                        final BindFailDialog dialog = new BindFailDialog(activity, title, message);
                        DialogSafeUtils.showDialogSafely(activity, dialog);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
