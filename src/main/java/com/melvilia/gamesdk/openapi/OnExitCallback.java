/*
 * Single-method callback that reports whether the game should exit.
 */
package com.melvilia.gamesdk.openapi;

/**
 * 退出游戏回调
 */
public interface OnExitCallback {

    void onExitCallback(boolean isExit);
}
