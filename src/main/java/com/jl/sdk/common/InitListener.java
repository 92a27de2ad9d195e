/*
 * Reports the init result from FApi.initInterface; fail always receives "fail".
 */
package com.jl.sdk.common;

public interface InitListener {
	void Success(String msg);
	void fail(String msg);
}
