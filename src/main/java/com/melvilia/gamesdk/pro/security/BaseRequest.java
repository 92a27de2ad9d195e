/*
 * Static helpers that subclasses use to RSA-encrypt request content and to sign parameter maps. A
 * single RsaCipher is built lazily from the app public key and an MD5 of the other stored key,
 * then reused. signParams adds a "sign" entry computed by SignUtils with HMACSHA256, keyed by
 * deviceHash. Failures are printed: callers get an empty string, or params left without a sign.
 */
package com.melvilia.gamesdk.pro.security;

import org.xutils.common.util.MD5;
import com.melvilia.gamesdk.common.utils.CommonUtils2;

import java.util.Map;

public class BaseRequest {

    private static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDymP7AshSZpfXMKbI9EXYIqTBN1u5aI0dIx2zjXHPhehAfO/FT4rzfSDDbwEvarlBvIvxQE+Zi7kMam5nFohay/dsw5jYlRpNG7I6G6GzgnghjH/7d7F3InVQnhEwL1p7zsmSv8xiSZgTIpSBmIsnVRRYghdNt8jVVYTFgQuXmRwIDAQAB";
    /**
     * Shared by all callers and created at most once by initSigner.
     */
    private static RsaCipher rsaSigner;

    protected static String rsaEncrypt(String content){
        // Makes sure the signer exists before its first use.
        if(null == rsaSigner){
            initSigner();
        }

        try {
            return rsaSigner.encrypt(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers receive "" instead of an error.
        return "";
    }

    protected static String deviceHash(String deviceId) {
        try {
            // The hash combines app id, the literal "DY" and the channel, so it is the same for
            // every call within one app and channel.
            return MD5.md5(CommonUtils2.getAppId()+"DY"+CommonUtils2.getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    protected static void initSigner() {
        if (null == rsaSigner) {
            String keyHash = MD5.md5(getPublicKey());
            // The null check is repeated here because initSigner is also callable directly.
            rsaSigner = new RsaCipher(getAppPublicKey(), keyHash);
        }
    }

    /**
     * 参数签名
     */
    protected static void signParams(Map<String, String> params, String machineUniqueId){
        try {
            String sign = SignUtils.sign(params,
                    deviceHash(machineUniqueId), "HMACSHA256");
            // Added after signing, so the signature is computed over the map as it was passed in;
            // on failure params stays unchanged.
            params.put("sign", sign);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    protected static String getAppPublicKey() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsBLrIF6VTJhdXpZL05101nxERAG9uEam9lARNR1fJMKh4lPxRG4VbCsI0obx3jvpEQOu0T54GkHrVWgita4Ip0VwLkgpB1+uDmKT0nUKsFz0DSXkb3qD035nwlUhrO3N6ECyxlWp+tmcD+KbhqdsQYavtkmTwMdFamJF0e9avrZWg3b/OposOkQCm1/4kGrB+RcSweaKzoZl7CGZgjiokS8uoND4EfyEqQYJQpj5rgaTx9JHfR305ZUPpAkqoZbtQAsKq6fdssh4jrGf0FbAdmktClpSkL4Q2LCvhoiGllcb+adXd/hdjXTbaZdodY/AMsmCDyk/sajnLUk8c19IpwIDAQAB";
    }

    protected static String getPublicKey() {
        return publicKey;
    }
}
