package cn.fly.verify.common.exception;

/**
 * Stand-in for FlyVerify's verification error (sign-in).
 */
public class VerifyException extends Exception {

    private final String extraDesc;

    public VerifyException(String message, String extraDesc) {
        super(message);
        this.extraDesc = extraDesc;
    }

    public String getExtraDesc() {
        return extraDesc;
    }
}
