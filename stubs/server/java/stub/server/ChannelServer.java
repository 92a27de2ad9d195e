package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the channel SDK's server (https://api.gamesdk.example/, com.melvilia.gamesdk's
 * MemberApi, OrderApi, ConfigManager and request2): accounts, tokens, SMS codes and orders live in
 * memory and every answer is computed from the request. A signed request (HMAC-SHA256 over the
 * sorted non-empty parameters, key MD5(app_id + "DY" + channel)) must carry the right sign.
 * Replies are {"code":0,"message":...} plus fields where the client reads them: at the top level,
 * or under "data". GET /standin/outbox?mobile= is the outbox: the last code sent to that phone.
 * Payments are ChannelPay's.
 * The stand-in's admin (/standin/...) sets the latest release, the game's poster and a user's
 * unread messages, and reads back role reports and crash logs; /download/ serves the release file.
 */
public class ChannelServer implements StandInServer.Host {

    private String latestVersion = "1.0.0";
    private int latestStatus = 1;
    private String posterUrl = "";
    private String jumpUrl = "";
    private final JSONArray crashLogs = new JSONArray();

    private static final class Account {
        String userId;
        String username;
        String password;
        String mobile = "";
        String openid = "";
        String token;
        String device;
        int certif;
        int age;
        long lastLogin;
        int messages;
        final JSONArray roles = new JSONArray();
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final ChannelPay pay = new ChannelPay();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final Set<String> robotDevices = ConcurrentHashMap.newKeySet();
    private final Random random = new Random();
    private int nextId = 10000;

    @Override
    public synchronized String answer(StandInServer.Request request) throws Exception {
        if (request.path.equals("/standin/outbox")) {
            String code = codes.get(request.param("mobile"));
            if (code == null) {
                throw new StandInServer.Failure(404, "no code sent to " + request.param("mobile"));
            }
            return new JSONObject().put("mobile", request.param("mobile")).put("code", code).toString();
        }
        if (request.path.startsWith("/download/")) {
            return StandInServer.apkFile(request.path);
        }
        if (request.params.containsKey("sign") && !request.param("sign").equals(sign(request.params))) {
            return fail(10006, "签名错误");
        }
        String mobile = request.param("mobile");
        // member/get_statistic_nums names it "userkey"
        Account account = findToken(request.params.getOrDefault("userKey", request.param("userkey")), request.param("access_token"));
        switch (request.path.substring(1)) {
            case "member/reg":
                if (request.param("username").isEmpty() || request.param("passwd").isEmpty()) {
                    return fail(10001, "账号或密码不能为空");
                }
                if (find(request.param("username")) != null) {
                    return fail(10004, "账号已存在");
                }
                return login(create(request.param("username"), request.param("passwd"), request), "注册成功");
            case "member/login":
                return memberLogin(request);
            case "member/sendcode":
                if (!mobile.matches("1\\d{10}")) {
                    return fail(10001, "手机号格式错误");
                }
                if (request.param("scene").equals("register") && byMobile(mobile) != null) {
                    return fail(10007, "该手机号已注册");
                }
                return send(mobile);
            case "member/mobilereg":
                if (!takeCode(mobile, request.param("verifyCode"))) {
                    return fail(10003, "验证码错误");
                }
                if (byMobile(mobile) != null) {
                    return fail(10007, "该手机号已注册");
                }
                Account registered = create(mobile, request.param("passwd"), request);
                registered.mobile = mobile;
                return login(registered, "注册成功");
            case "member/retriepasswd":
                Account owner = byMobile(mobile);
                if (owner == null) {
                    return fail(10008, "该手机号未绑定账号");
                }
                if (!takeCode(mobile, request.param("verifyCode"))) {
                    return fail(10003, "验证码错误");
                }
                owner.password = request.param("passwd");
                return ok("密码修改成功", new JSONObject().put("account", owner.username));
            case "member/retrieaccount":
                JSONArray found = new JSONArray();
                for (Account each : accounts.values()) {
                    if (each.device.equals(request.param("device_id"))) {
                        found.put(new JSONObject().put("account", each.username).put("mobile", each.mobile)
                                .put("last_login", each.lastLogin).put("game_name", request.param("app_id")));
                    }
                }
                return ok("", found);
            case "member/info":
                return account == null ? fail(10005, "登录已失效") : login(account, "登录成功");
            case "page/captcha":
                // the captcha page: once solved, its script hands the ticket to the SDK's "melvilia" bridge
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, Integer.toHexString(random.nextInt()));
                // No puzzle is shown, unlike an image captcha: the page calls the bridge at once
                // with a fresh ticket and a random randstr. robot_sms_send only checks that this
                // pair was issued, and removes it so that it works once.
                return "<script>melvilia.captchaSuccess('" + new JSONObject().put("ticket", ticket)
                        .put("randstr", tickets.get(ticket)) + "')</script>";
            case "member/robot_sms_conf":
                // a device's first voice code is free, later ones need the image captcha
                return reply("", new JSONObject().put("captcha", robotDevices.contains(request.param("device_id")) ? 1 : 0));
            case "member/robot_sms_send":
                if (!mobile.matches("1\\d{10}")) {
                    return fail(10001, "手机号格式错误");
                }
                if (robotDevices.contains(request.param("device_id")) && !tickets.remove(request.param("ticket"), request.param("randstr"))) {
                    return fail(10013, "请先完成图形验证");
                }
                robotDevices.add(request.param("device_id"));
                return send(mobile);
            case "member/robot_sms_verify":
                return takeCode(mobile, request.param("login_captcha")) ? ok("验证成功", null) : fail(10003, "验证码错误");
            case "member/robot_mob_verify":
                if (request.param("role_id").isEmpty()) {
                    return fail(10001, "角色ID不能为空");
                }
                return mobile.isEmpty() ? fail(10001, "手机号不能为空") : ok("验证成功", null);
            case "member/wxreg":
                if (request.param("openid").isEmpty()) {
                    return fail(10001, "openid不能为空");
                }
                Account wx = byOpenid(request.param("openid"));
                if (wx == null) {
                    wx = create("wx" + (nextId + 1), "", request);
                    wx.openid = request.param("openid");
                }
                return login(wx, "登录成功");
            case "games/access_token":
                // the server exchanges the code with WeChat itself, holding the app's secret
                return WeixinHost.accessToken(request.param("appid"), request.param("code"));
            case "sys/globalconf":
                return ok("", new JSONObject().put("customerServiceNum", "800001#800002")
                        .put("userPrivateProtocol", "https://api.gamesdk.example/page/privacy")
                        .put("customerServiceUrl", "https://api.gamesdk.example/page/service")
                        .put("captchaPic", "https://api.gamesdk.example/page/captcha").put("robotVerify", 0));
            case "app/upgrade":
                if (latestVersion.isEmpty()) {
                    return fail(10013, "暂无版本信息");
                }
                boolean old = compareVersions(request.param("version"), latestVersion) < 0;
                return reply("", new JSONObject().put("update_status", old ? latestStatus : 0).put("version_name", latestVersion)
                        .put("update_content", old ? "新版本 " + latestVersion : "")
                        .put("file_url", "https://api.gamesdk.example/download/game-" + latestVersion + ".apk"));
            case "games/popup_recommend":
                return reply("", new JSONObject().put("poster_url", posterUrl).put("jump_url", jumpUrl));
            case "standin/release":
                // an empty version: no release known; force=1: the client may not skip it
                latestVersion = request.param("version");
                latestStatus = request.param("force").equals("1") ? 2 : 1;
                return ok("", null);
            case "standin/poster":
                posterUrl = request.param("poster_url");
                jumpUrl = request.param("jump_url");
                return ok("", null);
            case "standin/message":
                account.messages++;
                return ok("", null);
            case "standin/roles":
                return ok("", account.roles);
            case "standin/putlog":
                return ok("", crashLogs);
            case "order/paystate":
            case "standin/alipay_notify":
            case "standin/wallet":
                return pay.answer(request, account == null ? null : account.userId);
            case "logapp/putlog":
                crashLogs.put(request.param("error"));
                return ok("", null);
            case "member/equip":
            case "member/risk_reporting":
                return ok("", null);
            default:
                break;
        }
        if (account == null) {
            return fail(10005, "请先登录");
        }
        return userAnswer(request, account);
    }

    /** Endpoints for a logged-in user (userKey or access_token). */
    private String userAnswer(StandInServer.Request request, Account account) throws Exception {
        String mobile = request.param("mobile");
        switch (request.path.substring(1)) {
            case "member/bindphone":
                if (!takeCode(mobile, request.param("verifyCode"))) {
                    return fail(10003, "验证码错误");
                }
                account.mobile = mobile;
                return ok("绑定成功", null);
            case "member/certif":
                String id = request.param("authCode");
                if (request.param("name").isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
                    return fail(10001, "请输入正确的姓名和身份证号");
                }
                account.certif = 1;
                account.age = java.time.Period.between(java.time.LocalDate.parse(id.substring(6, 10) + "-"
                        + id.substring(10, 12) + "-" + id.substring(12, 14)), java.time.LocalDate.now()).getYears();
                return reply("认证成功", new JSONObject().put("real", 1).put("age", account.age));
            case "member/real_info":
                return reply("", new JSONObject().put("certif", account.certif).put("age", account.age));
            case "member/init":
                return reply("", new JSONObject().put("mobile_bind_dialog", account.mobile.isEmpty() ? 1 : 0));
            case "member/is_wx_bind":
                return reply("", new JSONObject().put("is_bind", account.openid.isEmpty() ? 0 : 1));
            case "member/wx_bind":
                if (byOpenid(request.param("openid")) != null) {
                    return fail(10012, "该微信已绑定其他账号");
                }
                account.openid = request.param("openid");
                return ok("绑定成功", null);
            case "member/gamehandle":
                account.roles.put(new JSONObject(request.params));
                return ok("", null);
            case "games/play_heart":
                return ok("", null);
            case "member/get_statistic_nums":
                return ok("", new JSONObject().put("gift_pack_nums", 0).put("content_nums", 0).put("notice_nums", 0)
                        .put("message_nums", account.messages).put("game_zone_nums", 0));
            case "order/real_verify":
                if (account.certif != 1) {
                    return fail(10011, "根据国家规定，未实名认证的用户无法充值，请先完成实名认证");
                }
                return account.age < 8 ? fail(10011, "未满8周岁的用户无法充值") : ok("", null);
            case "member/pay_type":
            case "member/pay_coupons":
            case "member/pay_coupon_optimal":
            case "order/vip_can_amount":
            case "order/pay_pre_info":
            case "order/place":
                return pay.answer(request, account.userId);
            default:
                throw new StandInServer.Failure(404, "no endpoint " + request.path);
        }
    }

    private String memberLogin(StandInServer.Request request) throws Exception {
        String mobile = request.param("mobile");
        switch (request.param("action")) {
            case "account":
                Account account = find(request.param("username"));
                if (account == null || !account.password.equals(request.param("passwd"))) {
                    return fail(10002, "账号或密码错误");
                }
                return login(account, "登录成功");
            case "mobile":
                if (!takeCode(mobile, request.param("verifyCode"))) {
                    return fail(10003, "验证码错误");
                }
                return loginByMobile(request, mobile);
            case "mob":
                return mobile.matches("1\\d{10}") ? loginByMobile(request, mobile) : fail(10001, "手机号格式错误");
            default:
                return fail(10001, "未知的登录方式");
        }
    }

    /** Logs the phone's account in; a phone without one gets an account named after it. */
    private String loginByMobile(StandInServer.Request request, String mobile) throws Exception {
        Account account = byMobile(mobile);
        if (account == null) {
            account = create(mobile, "", request);
            account.mobile = mobile;
        }
        return login(account, "登录成功");
    }

    private Account create(String username, String password, StandInServer.Request request) {
        Account account = new Account();
        account.userId = String.valueOf(++nextId);
        account.username = username;
        account.password = password;
        account.device = request.param("device_id");
        accounts.put(account.userId, account);
        return account;
    }

    private String login(Account account, String message) throws Exception {
        account.token = UUID.randomUUID().toString();
        account.lastLogin = System.currentTimeMillis() / 1000;
        return reply(message, new JSONObject().put("userId", account.userId).put("username", account.username)
                .put("mobile", account.mobile).put("certif", account.certif).put("age", account.age)
                .put("access_token", account.token).put("game_id", "1").put("openid", account.openid)
                .put("box_url", "https://api.gamesdk.example/box/").put("avatar", "").put("nickname", account.username)
                .put("sex", 0).put("float_ball", 1).put("float_style", 0).put("theme_type", 0).put("game_rest_minute", 0));
    }

    private String send(String mobile) throws Exception {
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送", null);
    }

    /** A code is good once. */
    private boolean takeCode(String mobile, String code) {
        return !code.isEmpty() && codes.remove(mobile, code);
    }

    private Account find(String username) {
        for (Account account : accounts.values()) {
            if (account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (!mobile.isEmpty() && account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private Account byOpenid(String openid) {
        for (Account account : accounts.values()) {
            if (!openid.isEmpty() && account.openid.equals(openid)) {
                return account;
            }
        }
        return null;
    }

    private Account findToken(String userKey, String token) {
        for (Account account : accounts.values()) {
            if (account.userId.equals(userKey) || (!token.isEmpty() && token.equals(account.token))) {
                return account;
            }
        }
        return null;
    }

    static String sign(Map<String, String> params) throws Exception {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getValue().isEmpty()) {
                content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        String key = StandInServer.md5(params.getOrDefault("app_id", "") + "DY" + params.getOrDefault("channel", ""));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return StandInServer.hex(mac.doFinal(content.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(i < x.length ? parseLong(x[i]) : 0, i < y.length ? parseLong(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String ok(String message, Object data) throws Exception {
        JSONObject reply = new JSONObject().put("code", 0).put("message", message);
        return (data == null ? reply : reply.put("data", data)).toString();
    }

    /** Fields at the top level, where login, pre-pay and the like read them. */
    static String reply(String message, JSONObject fields) throws Exception {
        return fields.put("code", 0).put("message", message).toString();
    }

    static String fail(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }
}
