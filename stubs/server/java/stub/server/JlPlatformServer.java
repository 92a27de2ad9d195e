package stub.server;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the platform's own account and payment server, https://api.sdkhost.example/Api/...
 * (what com.jl.sdk.sdk.JlSDK calls). It is not that server: it knows one app (appId 1001, key
 * {@link #KEY}), checks each request's sign as Utils.sign makes it, and keeps sessions,
 * accounts, SMS codes, orders and role reports in memory. Replies have the shape JSONParse reads:
 * {"result":bool,"msg":"...","data":{...}}. Tests read the last SMS sent to a phone from
 * GET /standin/outbox?mobile=..., and a user's last role report with the number of online
 * reports from GET /standin/reports?uid=... A channel user's first FusionLogin, which makes its
 * platform account, answers a "valid" page to show. GET /standin/update?status=... sets the
 * HTTP status the update check answers with (503: that service is down; 200 again: back), and
 * GET /standin/garble?action=... makes the next reply to that action a page that is not JSON.
 */
public final class JlPlatformServer implements StandInServer.Host {

    public static final String APP_ID = "1001";
    public static final String KEY = "standin-app-key-1001";
    private static final String WEB = "https://api.sdkhost.example/Web/";

    private static final class Session {
        final String token = random(16);
        Account user;
    }

    private static final class Account {
        final String uid;
        final String uname;
        String password;
        BigDecimal coins = BigDecimal.ZERO;

        Account(String uid, String uname, String password) {
            this.uid = uid;
            this.uname = uname;
            this.password = password;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, JSONObject> roles = new HashMap<>();
    private final Map<String, Integer> online = new HashMap<>();
    private int serial = 10000;
    private int updateStatus = 200;
    private final Set<String> garbled = new HashSet<>();

    @Override
    public synchronized String answer(StandInServer.Request request) throws Exception {
        if (request.path.equals("/standin/outbox")) {
            return outbox.getOrDefault(request.param("mobile"), "");
        }
        if (request.path.equals("/standin/update")) {
            updateStatus = Integer.parseInt(request.param("status"));
            return "";
        }
        if (request.path.equals("/standin/garble")) {
            garbled.add(request.param("action"));
            return "";
        }
        if (request.path.equals("/standin/reports")) {
            return new JSONObject().put("role", roles.get(request.param("uid"))).put("online", online.getOrDefault(request.param("uid"), 0)).toString();
        }
        if (!APP_ID.equals(request.param("appid"))) {
            return fail("应用不存在");
        }
        Map<String, String> signed = new TreeMap<>(request.params);
        String sign = signed.remove("sign");
        StringBuilder text = new StringBuilder();
        signed.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        if (!StandInServer.md5(text.append("key=").append(KEY).toString()).equals(sign)) {
            return fail("签名错误");
        }
        String action = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (garbled.remove(action)) {
            return "<html>维护中</html>";
        }
        if (action.equals("FusionInit") || action.equals("SdkInit")) {
            String sessid = random(12);
            Session session = new Session();
            sessions.put(sessid, session);
            return ok("初始化成功", new JSONObject().put("sessid", sessid).put("token", session.token)
                    .put("qq", "800001001").put("phone", "400-000-1001").put("fpwd", WEB + "findpwd")
                    .put("termsofservice", WEB + "terms").put("zlgy", WEB + "zlgy").put("userfloat", "1").put("servicefloat", "1")
                    .put("libaofloat", "1").put("tuijianfloat", "1").put("servicenew", "0").put("libaonew", "0"));
        }
        if (action.equals("VerBack")) {
            JSONObject order = orders.get(request.param("billno"));
            return order == null ? fail("订单不存在") : ok("订单" + order.getString("status"), order);
        }
        Session session = sessions.get(request.param("sessid"));
        if (session == null || (request.params.containsKey("token") && !session.token.equals(request.param("token")))) {
            return fail("会话无效，请重新初始化");
        }
        String mobile = request.param("mobile");
        switch (action) {
            case "SdkUpdate":
                if (updateStatus != 200) {
                    throw new StandInServer.Failure(updateStatus, "update check down");
                }
                boolean newer = !"1.0".equals(request.param("pkversion"));
                return ok("", new JSONObject().put("newversion", newer).put("updatetype", "2")
                        .put("versionurl", WEB + "download?appid=" + APP_ID).put("updatecontent", newer ? "新版本 1.0" : ""));
            case "RequestSMS":
                if (!mobile.matches("1\\d{10}")) {
                    return fail("手机号格式错误");
                }
                if ("1".equals(request.param("type")) && accounts.containsKey(mobile)) {
                    return fail("该手机号已注册");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(mobile, code);
                outbox.put(mobile, code);
                return ok("验证码已发送", new JSONObject().put("code", "0"));
            case "Register":
                return register(session, request.param("uname"), request.param("password"), request.param("verifycode"), request.param("visitor"));
            case "Login":
                Account account = accounts.get(request.param("uname"));
                if (account == null || !account.password.equals(request.param("password"))) {
                    return fail("账号或密码错误");
                }
                return ok("登录成功", login(session, account));
            case "FusionLogin":
                JSONObject channel = new JSONArray(request.param("verinfo")).optJSONObject(0);
                if (channel == null || channel.optString("token").isEmpty() || channel.optString("userId").isEmpty()) {
                    return fail("渠道登录信息无效");
                }
                String name = "dy_" + channel.optString("userId");
                boolean created = !accounts.containsKey(name);
                JSONObject data = login(session, accounts.computeIfAbsent(name, n -> new Account(uid(), n, random(8))));
                return ok("登录成功", created ? data.put("valid", WEB + "valid?" + data.getString("gameurl")) : data);
            case "ResetPwd":
                if (!accounts.containsKey(mobile) || !codes.getOrDefault(mobile, "").equals(request.param("verifycode"))) {
                    return fail("验证码错误");
                }
                codes.remove(mobile);
                accounts.get(mobile).password = random(6);
                outbox.put(mobile, accounts.get(mobile).password);
                return ok("新密码已通过短信发送", null);
            case "Roleinfo":
                roles.put(request.param("uid"), new JSONObject(request.params));
                return ok("上报成功", null);
            case "ThirdInfo":
                return ok("上报成功", null);
            default:
                break;
        }
        if (session.user == null) {
            return fail("请先登录");
        }
        Account user = session.user;
        switch (action) {
            case "Loginout":
                session.user = null;
                return ok("退出成功", null);
            case "Isshiming":
                return fail("未实名认证");
            case "online":
                online.merge(user.uid, 1, Integer::sum);
                return ok("上报成功", null);
            case "GetPay":
                JSONArray methods = new JSONArray();
                for (String[] method : new String[][]{{"支付宝", "alipaywap"}, {"微信", "wechat"}, {"平台币", "platform"}}) {
                    methods.put(new JSONObject().put("payname", method[0]).put("paychar", method[1]));
                }
                return ok("", new JSONObject().put("paylist", methods).put("money", user.coins.toPlainString()));
            case "FusionPay":
            case "CenterToPay":
                BigDecimal amount;
                try {
                    amount = new BigDecimal(request.param("amount"));
                } catch (NumberFormatException e) {
                    amount = BigDecimal.ZERO;
                }
                if (amount.signum() <= 0) {
                    return fail("金额错误");
                }
                String orderid = "JL" + System.currentTimeMillis() + serial++;
                JSONObject order = new JSONObject().put("orderid", orderid).put("billno", request.param("billno"))
                        .put("uid", user.uid).put("amount", amount.toPlainString()).put("status", "unpaid");
                orders.put(orderid, order);
                if (action.equals("FusionPay")) {
                    return ok("下单成功", new JSONObject().put("uid", user.uid).put("orderid", orderid).put("payself", "0").put("purl", ""));
                }
                if (request.param("paychar").equals("platform")) {
                    if (user.coins.compareTo(amount) < 0) {
                        return fail("平台币余额不足");
                    }
                    user.coins = user.coins.subtract(amount);
                    order.put("status", "paid");
                    return ok("支付成功", new JSONObject().put("billno", orderid));
                }
                return ok("", new JSONObject().put("billno", orderid).put("payurl", WEB + "pay?orderid=" + orderid + "&paychar=" + request.param("paychar")));
            default:
                throw new StandInServer.Failure(404, "no endpoint " + request.path);
        }
    }

    /**
     * A guest (visitor "1") gets a made-up name and password; a phone (with the SMS code) gets the
     * code as its password when it gives none; an account name needs a password.
     */
    private String register(Session session, String uname, String password, String code, String visitor) throws Exception {
        if (visitor.equals("1")) {
            uname = "jl" + (serial++);
            password = random(6);
        } else if (!code.isEmpty()) {
            if (!code.equals(codes.get(uname))) {
                return fail("验证码错误");
            }
            codes.remove(uname);
            password = password.isEmpty() ? code : password;
        } else if (uname.isEmpty() || password.isEmpty()) {
            return fail("账号和密码不能为空");
        }
        if (accounts.containsKey(uname)) {
            return fail("账号已存在");
        }
        Account account = new Account(uid(), uname, password);
        accounts.put(uname, account);
        return ok("注册成功", login(session, account));
    }

    private JSONObject login(Session session, Account account) throws Exception {
        session.user = account;
        String gametoken = random(16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String query = "?appid=" + APP_ID + "&uid=" + account.uid + "&gametoken=" + gametoken + "&time=" + time;
        JSONObject data = new JSONObject().put("uid", account.uid).put("uname", account.uname).put("pwd", account.password)
                .put("gametoken", gametoken).put("time", time).put("valid", "").put("gameurl", query.substring(1));
        for (String page : new String[]{"user", "order", "libao", "service", "tuijian"}) {
            data.put(page + "url", WEB + page + query);
        }
        return data;
    }

    private String uid() {
        return String.valueOf(serial++);
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return StandInServer.hex(b);
    }

    private static String ok(String msg, JSONObject data) throws Exception {
        return new JSONObject().put("result", true).put("msg", msg).put("data", data == null ? new JSONObject() : data).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("result", false).put("msg", msg).toString();
    }
}
