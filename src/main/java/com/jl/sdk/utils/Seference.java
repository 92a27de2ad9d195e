package com.jl.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地存储: preference files by name ("game", "gameuser"), and the saved accounts, newest first,
 * in "jl_account_file_name" as jl_account_N, jl_password_N and jl_uid_N from N = 1.
 */
public class Seference {
    private static final String ACCOUNTS = "jl_account_file_name";
    protected final Context context;

    public Seference(Context context) {
        this.context = context;
    }

    public void savePreferenceData(String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Answers "" for a key never saved.
     */
    public String getPreferenceData(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public boolean isExitData() {
        return !getPreferenceData(ACCOUNTS, "jl_account_1").isEmpty();
    }

    public String getContentPW(String key) {
        return getPreferenceData(ACCOUNTS, key);
    }

    /**
     * The saved accounts, newest first, with the keys account, password and uid.
     */
    public List<HashMap<String, String>> getContentList() {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 1; !getPreferenceData(ACCOUNTS, "jl_account_" + i).isEmpty(); i++) {
            HashMap<String, String> account = new HashMap<String, String>();
            account.put("account", getPreferenceData(ACCOUNTS, "jl_account_" + i));
            account.put("password", getContentPW("jl_password_" + i));
            account.put("uid", getPreferenceData(ACCOUNTS, "jl_uid_" + i));
            list.add(account);
        }
        return list;
    }

    /**
     * Saves the account first; an older entry of the same account is dropped.
     */
    public void saveAccount(String account, String password, String uid) {
        List<HashMap<String, String>> list = getContentList();
        HashMap<String, String> first = new HashMap<String, String>();
        first.put("account", account);
        first.put("password", password);
        first.put("uid", uid);
        list.add(0, first);
        SharedPreferences.Editor editor = context.getSharedPreferences(ACCOUNTS, Context.MODE_PRIVATE).edit();
        int n = 1;
        for (int i = 0; i < list.size(); i++) {
            if (i == 0 || !account.equals(list.get(i).get("account"))) {
                editor.putString("jl_account_" + n, list.get(i).get("account"));
                editor.putString("jl_password_" + n, list.get(i).get("password"));
                editor.putString("jl_uid_" + n++, list.get(i).get("uid"));
            }
        }
        editor.apply();
    }
}
