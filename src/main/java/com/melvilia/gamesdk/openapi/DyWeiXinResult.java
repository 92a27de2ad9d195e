package com.melvilia.gamesdk.openapi;

import com.melvilia.gamesdk.pro.wechat.WxUserInfo;

/**
 * 微信绑定结果，字段同微信用户信息
 */
public class DyWeiXinResult extends WxUserInfo {
}
