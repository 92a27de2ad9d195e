/*
 * Answers the upload and number endpoints from memory: upload stores the phone sent, number builds
 * one from the hash of the two tokens, and a device's repeated number moves to its list's end.
 */
package stub.server;

import com.melvilia.mobhelper.pro.crypto.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mobhelper server (api.mobhelper.example): keeps the phone numbers each device
 * used, turns one-click operator tokens into a number, and answers with the device's list.
 * Bodies both ways are encrypted with the client's own CryptoUtils.
 */
public class MobHelperHost implements StandInServer.Host {

    private static final Map<String, List<String>> PHONES = new ConcurrentHashMap<>();

    @Override
    public String answer(StandInServer.Request request) throws Exception {
        JSONObject params = new JSONObject(CryptoUtils.decrypt(request.param("params")));
        String phone = params.optString("phone");
        if (request.path.equals("/phone/number")) {
            if (params.optString("token").isEmpty() || params.optString("op_token").isEmpty()) {
                return reply(new JSONObject().put("status_code", "401").put("message", "校验失败"));
            }
            phone = String.format("13%09d", Math.abs((params.optString("token") + params.optString("op_token")).hashCode()) % 1000000000);
        } else if (!request.path.equals("/phone/upload")) {
            throw new StandInServer.Failure(404, "no stand-in for " + request.path);
        }
        if (!phone.matches("1\\d{10}")) {
            return reply(new JSONObject().put("status_code", "400").put("message", "手机号错误"));
        }
        List<String> phones = PHONES.computeIfAbsent(params.optString("device_ids"), k -> new ArrayList<>());
        phones.remove(phone);
        phones.add(phone);
        JSONObject data = new JSONObject().put("phone", phone).put("phones", new JSONArray(phones));
        return reply(new JSONObject().put("status_code", "200").put("data", data));
    }

    private static String reply(JSONObject json) {
        return CryptoUtils.encrypt(json.toString());
    }
}
