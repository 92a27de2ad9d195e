package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

/**
 * Stand-in for FlyVerify's verification callback (sign-in).
 */
public interface VerifyCallback {

    void onComplete(VerifyResult result);

    void onUserCanceled();

    void onOtherLogin();

    void onFailure(VerifyException e);
}
