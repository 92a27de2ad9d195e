/*
 * Logout callback set through JLApi.setUserListener; JLApi's handler calls it for code 3.
 */
package com.jl.sdk.common;

public interface UserApiListenerInfo {
    /**
     * 玩家退出账号后回调
     */
    void onLogout(Object o);
}
