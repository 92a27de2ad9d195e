/*
 * Receives the outcome of the exit prompt shown by FApi.exit.
 */
package com.jl.sdk.common;

public interface ExitListener {
    /** 游戏退出 **/
	void ExitSuccess(String msg);
	/** 取消退出 **/
	void fail(String msg);
}
