/*
 * Filters a permission list down to the ones not yet granted, and when none are missing answers
 * the listener with true at once, without opening anything. Otherwise it keeps the listener in a
 * static field and starts this activity with the missing names. The activity asks the system once
 * and reports whether every answer was a grant. Only one listener is held, so a second request
 * made before the first answers replaces it.
 */
package com.jl.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请: asks for the permissions not granted yet and tells the listener whether all were.
 */
public class JlPermissionActivity extends Activity {

    public interface PermissionResultListener {
        void onPermissionResult(boolean allPermit);
    }

    private static PermissionResultListener mListener;

    public static void requestPermission(Context context, List<String> permissions, PermissionResultListener listener) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionResult(true);
            return;
        }
        mListener = listener;
        Intent intent = new Intent(context, JlPermissionActivity.class);
        intent.putExtra("permissions", missing.toArray(new String[0]));
        // NEW_TASK lets a context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allPermit = true;
        for (int result : grantResults) {
            // An empty grantResults leaves allPermit true.
            allPermit &= result == PackageManager.PERMISSION_GRANTED;
        }
        finish();
        mListener.onPermissionResult(allPermit);
    }
}
