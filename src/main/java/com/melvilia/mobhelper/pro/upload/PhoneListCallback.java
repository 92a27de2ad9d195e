package com.melvilia.mobhelper.pro.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.mobhelper.pro.crypto.CryptoUtils;
import com.melvilia.mobhelper.pro.util.PhoneCache;
import com.melvilia.mobhelper.pro.crypto.UploadState;
import com.melvilia.mobhelper.pro.http.MobUtils;
import com.melvilia.mobhelper.pro.http.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneListCallback extends ResponseListener.ResponseHandler {

    public final ResponseListener.ResponseHandler delegate;
    public final Context context;

    public PhoneListCallback(UploadParams params,
                             ResponseListener.ResponseHandler delegate,
                             Context context
    ) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public void onResponse(Object result) {
        String json = CryptoUtils.decrypt((String) result);
        if (MobUtils.isSuccess(json)) {
            // 成功
            JSONObject jsonObject = MobUtils.parseData(json);
            // 设置手机号码
            JSONArray phones = jsonObject.optJSONArray("phones");
            if (phones != null && phones.length() > 0) {
                List<String> phoneList = new ArrayList<>();
                for (int i = 0; i < phones.length(); i++) {
                    phoneList.add(phones.optString(i));
                }
                if (phoneList.size() > 0) {
                    UploadState.status = 3;
                    String encrypted = CryptoUtils.encrypt(TextUtils.join(",", phoneList));
                    MobUtils.saveConfig(context, "mob_phone_number_list", encrypted);
                    PhoneCache.update(encrypted);
                }
            }
        }
        // 执行下一个
        if (delegate != null) {
            delegate.onResponse(result);
        }
    }

    @Override
    public void onFailure(int statusCode, String error) {
        Log.i("json","dypdapi = " + statusCode + error + "");
        if (delegate != null) {
            delegate.onFailure(statusCode, error);
        }
    }
}
