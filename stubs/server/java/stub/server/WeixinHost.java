package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for WeChat sign-in (https://api.weixin.qq.com/sns/...): authorization codes, access and
 * refresh tokens and user profiles kept in memory. The WeChat app, which hands the game an
 * authorization code once the user agrees, does not exist here: GET /standin/authorize?appid=&user=
 * plays its part and answers {"code":...} for that WeChat user and app. A user's openid is per app,
 * the unionid per user; the nickname is the user's name.
 */
public class WeixinHost implements StandInServer.Host {

    /** code, access token or refresh token -> {appid, user} */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String[]> REFRESH = new ConcurrentHashMap<>();

    @Override
    public String answer(StandInServer.Request request) throws Exception {
        String appid = request.param("appid");
        switch (request.path) {
            case "/standin/authorize":
                String code = UUID.randomUUID().toString();
                CODES.put(code, new String[]{appid, request.param("user")});
                return new JSONObject().put("code", code).toString();
            case "/sns/oauth2/access_token":
                return request.param("secret").isEmpty() ? error(41004, "appsecret missing") : accessToken(appid, request.param("code"));
            case "/sns/oauth2/refresh_token":
                String[] refreshed = REFRESH.get(request.param("refresh_token"));
                return refreshed == null || !refreshed[0].equals(appid) ? error(40030, "invalid refresh_token") : issue(refreshed);
            case "/sns/auth":
            case "/sns/userinfo":
                String[] owner = TOKENS.get(request.param("access_token"));
                if (owner == null) {
                    return error(40001, "invalid credential, access_token is invalid");
                }
                if (request.param("openid").isEmpty()) {
                    return error(41009, "missing openid");
                }
                if (!request.param("openid").equals(openid(owner))) {
                    return error(40003, "invalid openid");
                }
                return request.path.equals("/sns/auth") ? error(0, "ok") : new JSONObject().put("openid", openid(owner))
                        .put("nickname", owner[1]).put("sex", 1).put("language", "zh_CN").put("city", "Shenzhen")
                        .put("province", "Guangdong").put("country", "CN").put("headimgurl", "https://api.weixin.qq.com/avatar/" + owner[1])
                        .put("privilege", new JSONArray()).put("unionid", "u" + StandInServer.md5(owner[1]).substring(0, 27)).toString();
            default:
                throw new StandInServer.Failure(404, "no endpoint " + request.path);
        }
    }

    /** Exchanges an authorization code once; the game's server (games/access_token) does it with the app's secret. */
    static String accessToken(String appid, String code) throws Exception {
        String[] user = CODES.get(code);
        if (user == null || !user[0].equals(appid)) {
            return error(40029, "invalid code");
        }
        CODES.remove(code);
        return issue(user);
    }

    private static String issue(String[] user) throws Exception {
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        TOKENS.put(token, user);
        REFRESH.put(refresh, user);
        return new JSONObject().put("access_token", token).put("expires_in", 7200).put("refresh_token", refresh)
                .put("openid", openid(user)).put("scope", "snsapi_userinfo").toString();
    }

    private static String openid(String[] user) throws Exception {
        return "o" + StandInServer.md5(user[0] + "/" + user[1]).substring(0, 27);
    }

    private static String error(int code, String message) throws Exception {
        return new JSONObject().put("errcode", code).put("errmsg", message).toString();
    }
}
