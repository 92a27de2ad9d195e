/*
 * Single-method callback that delivers an OAID string to the caller.
 */
package com.melvilia.gamesdk.openapi;

/**
 * OAID回调
 */
public interface OnOAIDCallback {

    void onOAIDCallback(String oaid);
}
