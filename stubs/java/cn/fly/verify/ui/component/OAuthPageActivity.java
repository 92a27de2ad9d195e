package cn.fly.verify.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fly.verify.VerifyCallback;
import cn.fly.verify.datatype.VerifyResult;

/**
 * Stand-in for FlyVerify's authorization page (sign-in): a container holding a title bar and a
 * body with the masked number, the agreement box and the login button, handed to the app's
 * LoginAdapter to dress. Login (box checked) completes verify, back cancels it; either closes it.
 */
public class OAuthPageActivity extends Activity {

    private static Class<? extends LoginAdapter> adapterClass;
    private static VerifyCallback callback;
    private static VerifyResult result;
    private static Runnable onClosed;
    private static OAuthPageActivity shown;

    LinearLayout container;
    RelativeLayout title;
    LinearLayout body;
    Button login;
    TextView phone;
    CheckBox agreement;
    private LoginAdapter adapter;

    public static void open(Context context, Class<? extends LoginAdapter> adapter, VerifyCallback verifyCallback,
                            VerifyResult verifyResult, Runnable closed) {
        adapterClass = adapter;
        callback = verifyCallback;
        result = verifyResult;
        onClosed = closed;
        context.startActivity(new Intent(context, OAuthPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void close() {
        if (shown != null) {
            shown.finish();
        }
    }

    String getOperator() {
        return result.getOperator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        title = new RelativeLayout(this);
        body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        phone = new TextView(this);
        // The number shown here is a fixed mask. FlyVerify's own page shows the masked number of
        // the phone's SIM, obtained by pre-verification. No part of the VerifyResult reaches this
        // text; only its operator is read, through getOperator.
        phone.setText("1**********");
        agreement = new CheckBox(this);
        agreement.setText("同意认证服务条款");
        login = new Button(this);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreement.isChecked()) {
                    callback.onComplete(result);
                    finish();
                }
            }
        });
        body.addView(phone);
        body.addView(agreement);
        body.addView(login);
        container.addView(title);
        container.addView(body);
        setContentView(container);
        try {
            adapter = adapterClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        adapter.page = this;
        adapter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume();
    }

    @Override
    protected void onDestroy() {
        adapter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        callback.onUserCanceled();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (shown == this) {
            shown = null;
            onClosed.run();
        }
    }
}
