package com.melvilia.mobhelper.pro.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.melvilia.mobhelper.pro.http.MobUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadState {
    public static List<String> getPhoneNumbers(Context context) {
        List<String> list = new ArrayList<>();
        try {
            String encrypted = MobUtils.getConfig(context, "mob_phone_number_list", "");
            TextUtils.isEmpty(encrypted);
            String numbs = CryptoUtils.decrypt(encrypted);
            if (!TextUtils.isEmpty(numbs)) {
                for (String num : numbs.split(",")) {
                    if (!TextUtils.isEmpty(num) && num.length() >= 11) list.add(num);
                }
                Collections.reverse(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    public static int batchSize = 2;
    public static int status;
}
