package com.melvilia.mobhelper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.melvilia.mobhelper.openapi.DyMobApi;
import com.melvilia.mobhelper.openapi.DyMobVerifyResult;
import com.melvilia.mobhelper.openapi.OnPhoneCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stub.server.StandInServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class DyMobApiTest {

    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void keepsThePhonesTheServerReturnsMostRecentFirst() {
        DyMobApi.setOAID(activity, "oaid-history");
        DyMobApi.uploadMobData(activity, "13800000001");
        // The upload answers asynchronously, so the test waits for the list size to grow before
        // the next upload.
        Await.until(() -> DyMobApi.getHistoryPhoneList(activity).size() == 1);
        DyMobApi.uploadMobData(activity, "13800000002");
        Await.until(() -> DyMobApi.getHistoryPhoneList(activity).size() == 2);
        // The second upload, 13800000002, comes first.
        assertEquals(Arrays.asList("13800000002", "13800000001"), DyMobApi.getHistoryPhoneList(activity));
    }

    @Test
    public void operatorTokensBecomeANumberAndAnEmptyTokenFails() {
        DyMobApi.setOAID(activity, "oaid-one-click");
        // Slot 0 holds a phone from onSuccess and slot 1 a failure text from onFailure; the same
        // callback serves both calls.
        final String[] got = new String[2];
        OnPhoneCallback callback = new OnPhoneCallback() {
            @Override
            public void onSuccess(String phone) {
                got[0] = phone;
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                got[1] = errorCode + " " + errorMessage;
            }
        };
        DyMobVerifyResult result = new DyMobVerifyResult();
        result.setOperator("CMCC");
        result.setOpToken("op-1");
        result.setToken("token-1");
        DyMobApi.getPhoneNum(activity, result, callback);
        Await.until(() -> got[0] != null);
        // The exchanged number also becomes the only entry in the phone history.
        assertEquals(Collections.singletonList(got[0]), DyMobApi.getHistoryPhoneList(activity));

        result.setToken("");
        // got[0] is already set from the first call, so this call is awaited on got[1].
        DyMobApi.getPhoneNum(activity, result, callback);
        Await.until(() -> got[1] != null);
        // The error code and message are joined by a space, giving "401 校验失败".
        assertEquals("401 校验失败", got[1]);
    }
}
