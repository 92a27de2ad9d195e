/*
 * Callback pair reporting an advert result bean, or a failing advert id and code.
 */
package com.jl.sdk.cpsdk.bean;

public abstract interface JLAdvertListener {
    void success(JLAdvertReplyBean adResData);

    void fail(String advertId, String code);
}
