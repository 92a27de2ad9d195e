/*
 * Callback contract for the protocol prompt, which receives whether the user agreed.
 */
package com.melvilia.gamesdk.pro.main;

/**
 * 协议提示框回调
 */
public interface ProtocolCallback {
    void onResult(boolean isAgreed);
}
