/*
 * Holds the remote helper configuration in public mutable fields. ruleTypesMap starts as an empty
 * HashMap, so it reads as non-null until something reassigns it.
 */
package com.melvilia.dyhelper.sdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 助手远程配置
 */
public class ConfigInfo {
    public boolean isAlreadyRequest;
    public int gameLittleHelper;
    public int gameForcePopup;
    public int scanInterval;
    public int scanNums;
    public int passiveInterval;
    public int passiveNums;
    public int cid;
    public String currencyUnit;
    public Map<String, String> ruleTypesMap = new HashMap<>();
}
