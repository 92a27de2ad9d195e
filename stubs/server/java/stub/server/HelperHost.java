package stub.server;

import com.melvilia.dyhelper.sdk.utils.EasyAES;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the dyhelper server (api.helper.example): ad tasks and their games, member
 * binding, role reports, awards and the game download. Members live in memory, keyed by
 * media_id/uid; encrypted bodies are read with the client's own EasyAES. A task's game and its
 * award-scan config are made from its id unless GET /standin/advert?advert_id=...&field=... set
 * them (e.g. package_name, scan_interval, scan_nums).
 */
public class HelperHost implements StandInServer.Host {

    private static final Map<String, JSONObject> MEMBERS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> ADVERTS = new ConcurrentHashMap<>();

    @Override
    public String answer(StandInServer.Request request) throws Exception {
        String path = request.path.replaceAll("/+", "/");
        if (path.startsWith("/download/")) {
            String id = path.substring("/download/".length()).replace(".apk", "");
            return StandInServer.apkFile(pkg(id));
        }
        JSONObject params = new JSONObject(request.params);
        if (!request.param("params").isEmpty()) {
            params = new JSONObject(EasyAES.decryptString(request.param("params")));
        }
        String key = params.optString("media_id") + "/" + params.optString("uid");
        JSONObject member = MEMBERS.get(key);
        switch (path) {
            case "/tools/advert":
                return params.optString("advert_id").isEmpty() ? reply(404, "任务不存在", null)
                        : reply(200, "", game(params.optString("advert_id")));
            case "/bind_member":
                if (params.optString("user_id").isEmpty()) {
                    return reply(400, "缺少用户", null);
                }
                JSONObject bound = new JSONObject().put("device_ids", params.optString("device_ids")).put("roles", new JSONArray());
                MEMBERS.put(params.optString("media_id") + "/" + params.optString("user_id"), bound);
                return reply(200, "绑定成功", null);
            case "/index.php/tools/config":
                JSONObject task = game(params.optString("advert_id"));
                return reply(200, "", new JSONObject().put("scan_interval", task.get("scan_interval")).put("scan_nums", task.get("scan_nums"))
                        .put("cid", params.optInt("advert_id")).put("currency_unit", task.get("currency_unit")));
            case "/standin/advert":
                JSONObject advert = game(params.optString("advert_id"));
                for (String name : request.params.keySet()) {
                    advert.put(name, request.param(name));
                }
                ADVERTS.put(params.optString("advert_id"), advert);
                return reply(200, "", advert);
            case "/index/recommends":
                JSONObject next = game(String.valueOf(params.optInt("advert_id") + 1));
                JSONObject product = new JSONObject().put("product_name", next.get("name")).put("package_name", next.get("package_name"))
                        .put("product_introduction", next.get("introduction")).put("package_url", next.get("url"))
                        .put("product_icon", "").put("price_desc", next.get("price_desc"));
                return reply(200, "", new JSONObject().put("data", new JSONArray().put(product)));
            case "/standin/member":
                return member == null ? reply(404, "未绑定", null) : reply(200, "", member);
            default:
                break;
        }
        if (member == null) {
            return reply(403, "未绑定", null);
        }
        if (path.equals("/tasks/role")) {
            member.getJSONArray("roles").put(params);
            return reply(200, "", null);
        }
        if (path.equals("/tasks/account")) {
            boolean reached = false;
            for (int i = 0; i < member.getJSONArray("roles").length(); i++) {
                reached |= member.getJSONArray("roles").getJSONObject(i).optInt("role_level") > 0;
            }
            int award = reached && member.optInt("award") == 0 ? game(params.optString("id")).getInt("price_desc") : 0;
            member.put("award", member.optInt("award") + award);
            return reply(200, "", new JSONObject().put("award", award));
        }
        throw new StandInServer.Failure(404, "no stand-in for " + path);
    }

    private static String pkg(String id) {
        return "com.example.game" + id;
    }

    private static JSONObject game(String id) throws Exception {
        return ADVERTS.containsKey(id) ? ADVERTS.get(id) : new JSONObject().put("name", "游戏" + id).put("package_name", pkg(id)).put("size", "12")
                .put("url", "https://api.helper.example/download/" + id + ".apk").put("icon", "")
                .put("introduction", "任务游戏" + id).put("price_desc", "5")
                .put("scan_interval", 60).put("scan_nums", 3).put("currency_unit", "金币");
    }

    private static String reply(int code, String message, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("data", data == null ? new JSONObject() : data).toString();
    }
}
