/*
 * The only callback FApi uses to report both successful and failed results.
 */
package com.jl.sdk.common;

public interface ApiListenerInfo {
     void onSuccess(Object object);
}
