/*
 * Holds a lazily created single instance with a public map from string keys to long values; its
 * parsing method does nothing and its award check returns false for every input.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.content.Context;

import com.melvilia.dyhelper.open.DyAdRoleInfo;

import java.util.HashMap;
import java.util.Map;

public class RuleHelper {

    private static RuleHelper instance;

    public Map<String, Long> accountRuleMap = new HashMap<>();

    private RuleHelper() {

    }

    public static RuleHelper getInstance(){
        if(instance == null){
            instance = new RuleHelper();
        }
        return instance;
    }

    public void parseListWithJsonString(Context context, String jsonRes){
    }

    public boolean shouldGetAward(Context context, DyAdRoleInfo roleInfo){

        return false;

    }


}
