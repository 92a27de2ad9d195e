package cn.fly.verify.datatype;

/**
 * Stand-in for FlyVerify's verification result (sign-in): operator and the tokens the phone-number
 * service takes.
 */
public class VerifyResult {

    private final String operator;
    private final String opToken;
    private final String token;

    public VerifyResult(String operator, String opToken, String token) {
        this.operator = operator;
        this.opToken = opToken;
        this.token = token;
    }

    public String getOperator() {
        return operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }
}
