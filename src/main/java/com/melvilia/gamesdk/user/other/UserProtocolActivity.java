package com.melvilia.gamesdk.user.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseActivity;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.pro.main.DySdkApi;

public class UserProtocolActivity extends BaseActivity {
    private TextView notAgreeTv;
    private TextView agreeTv;
    private TextView userServiceTv;

    private void initViews() {
        notAgreeTv = findViewByName("not_agree_tv");
        agreeTv = findViewByName("agree_tv");
        userServiceTv = findViewByName("user_service_tv");
        userProtocolLayout = findViewByName("user_protocol_layout");
        notAgreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.putBoolean(getActivity(), "agree_user_protocol", false);
                finish();
                System.exit(0);
            }
        });
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userProtocolLayout.setVisibility(View.GONE);
                SpUtils.putBoolean(getActivity(), "agree_user_protocol", true);
                checkPermissions(getActivity());
            }
        });
        userServiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(getActivity(), ConfigManager.getInstance().getUserAgreementUrl());
            }
        });

    }

    private View userProtocolLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("dy_dialog_user_protocal_layout"));
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean hasPermission = false;
        try {
            for (int i = 0; i < permissions.length; i++) {
                if ("android.permission.READ_PHONE_STATE".equals(permissions[i])) {
                    if (grantResults != null && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        hasPermission = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        submitProtocol(hasPermission);
    }

    private void submitProtocol(boolean result) {
        finish();
        DySdkApi.getInstance().submitUserProtocol(true);
        if (DySdkApi.getInstance().getProtocolCallback() != null) {
            DySdkApi.getInstance().getProtocolCallback().onResult(result);
        }
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, UserProtocolActivity.class));
    }

    private void checkPermissions(Activity activity) {
        String[] permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        boolean needsRequest = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                for (int i = 0; i < 3; i++) {
                    if (!(ActivityCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED)) {
                        needsRequest = true;
                        break;
                    }
                }
                if (needsRequest) {
                    ActivityCompat.requestPermissions(activity, permissions, 0);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        submitProtocol(true);
    }
}
