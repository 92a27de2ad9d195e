package com.jl.sdk.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * The saved accounts on the SD card, kept across reinstalls: one line "acct:pwd:uid#acct:pwd:uid#...".
 */
public class UserInfo {
    private final File file = new File(Environment.getExternalStorageDirectory(), "jl/userinfo.txt");

    public boolean isFile() {
        return file.isFile();
    }

    /**
     * Writes the list in usernames; every caller passes the single-account fields empty.
     */
    public void saveUserInfo(String account, String password, String uid, String usernames) {
        file.getParentFile().mkdirs();
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(usernames);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved accounts as "user0", "user1", ... to "acct:pwd:uid"; empty when none are saved.
     */
    public Map<String, String> userMap() {
        Map<String, String> map = new HashMap<String, String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line = reader.readLine();
            reader.close();
            String[] users = line == null ? new String[0] : line.split("#");
            for (int i = 0; i < users.length; i++) {
                map.put("user" + i, users[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }
}
