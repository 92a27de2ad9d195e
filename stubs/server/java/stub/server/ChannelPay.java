package stub.server;

import static stub.server.ChannelServer.fail;
import static stub.server.ChannelServer.ok;
import static stub.server.ChannelServer.reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The channel stand-in's payments (ChannelServer hands it order/* and member/pay_*): each user's
 * balances, coupons and VIP tier, and the orders, in memory; amounts in fen, replies in yuan.
 * An order is paid when placed on a balance that covers it or with coupons that cover it whole,
 * or when the Alipay stand-in reports it paid to the notify_url its order string names
 * (/standin/alipay_notify). WeChat's page is outside, so a WeChat order stays unpaid.
 * /standin/wallet?userKey= sets what the platform's back office would for a user: platform_coins,
 * game_special_coins, role_coins of role_id (yuan, added), coupons given ("amount:mini_recharge:overlay"
 * in yuan, comma separated), show_pay_ali, show_pay_wx, alipay_type (1: the H5 cashier).
 */
final class ChannelPay {

    /** VIP tiers on offer: key, title, price, and the member coupon the tier gives at once (fen). */
    private static final Object[][] TIERS = {{"vip_month", "月卡会员", 600L, 1000L}, {"vip_season", "季卡会员", 1500L, 3000L}};

    private static final class Coupon {
        String id;
        String name;
        long amount;
        long mini;
        int overlay;
        boolean used;
    }

    private static final class Wallet {
        long platform;
        long special;
        final Map<String, Long> roleCoins = new HashMap<>();
        final List<Coupon> coupons = new ArrayList<>();
        String tier = "";
        long vipSaved;
        int showAli = 1;
        int showWx = 1;
        int alipayType;
    }

    private static final class Order {
        Wallet wallet;
        long charge;
        long discount;
        List<Coupon> coupons;
        Object[] tier;
        boolean paid;
    }

    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int nextCoupon = 1;

    String answer(StandInServer.Request request, String userId) throws Exception {
        String path = request.path.substring(1);
        if (path.equals("order/paystate")) {
            Order order = orders.get(request.param("orderNum"));
            return order == null ? fail(10008, "订单不存在") : order.paid ? ok("支付成功", null) : fail(10010, "订单未支付");
        }
        if (path.equals("standin/alipay_notify")) {
            Order order = orders.get(request.param("out_trade_no"));
            if (order == null || !yuan(order.charge).equals(request.param("total_amount"))) {
                return "fail";
            }
            paid(order);
            return "success";
        }
        if (userId == null) {
            return fail(10005, "请先登录");
        }
        Wallet wallet = wallets.computeIfAbsent(userId, id -> new Wallet());
        long amount = ChannelServer.parseLong(request.param("cashFee"));
        long orderAmount = fen(request.param("order_amount"));
        List<Coupon> offered = offered(wallet, request.param("member_vip"));
        switch (path) {
            case "standin/wallet":
                return setUp(wallet, request);
            case "member/pay_type":
                return ok("", new JSONObject().put("show_pay_ali", wallet.showAli).put("show_pay_wx", wallet.showWx));
            case "member/pay_coupons":
                JSONArray list = new JSONArray();
                long now = System.currentTimeMillis() / 1000;
                for (Coupon coupon : offered) {
                    list.put(new JSONObject().put("id", coupon.id).put("name", coupon.name).put("amount", yuan(coupon.amount))
                            .put("balance", yuan(coupon.amount)).put("start_time", now).put("end_time", now + 30 * 86400)
                            .put("mini_recharge", yuan(coupon.mini)).put("overlay", coupon.overlay).put("split", 0)
                            .put("status", 1).put("rest_time", 1).put("reason", ""));
                }
                return ok("", list);
            case "member/pay_coupon_optimal":
                List<Coupon> best = optimal(offered, orderAmount);
                JSONArray ids = new JSONArray();
                for (Coupon coupon : best) {
                    ids.put(coupon.id);
                }
                return ok("", new JSONObject().put("discount", sum(best) / 100.0).put("coupon_ids", ids));
            case "order/vip_can_amount":
                long most = 0;
                for (Object[] tier : TIERS) {
                    if (request.param("member_vip").isEmpty() || tier[0].equals(request.param("member_vip"))) {
                        most = Math.max(most, (Long) tier[3]);
                    }
                }
                return ok("", new JSONObject().put("amount", yuan(most)));
            case "order/pay_pre_info":
                if (amount <= 0) {
                    return fail(10001, "订单金额错误");
                }
                JSONArray gears = new JSONArray();
                for (int i = 0; wallet.tier.isEmpty() && i < TIERS.length; i++) {
                    gears.put(new JSONObject().put("key", TIERS[i][0]).put("title", TIERS[i][1])
                            .put("amount", yuan((Long) TIERS[i][2])).put("recommend", i == TIERS.length - 1 ? 1 : 0));
                }
                int usable = 0;
                for (Coupon coupon : offered) {
                    usable += coupon.mini <= amount ? 1 : 0;
                }
                return reply("", new JSONObject().put("pay_type", wallet.tier.isEmpty() ? 3 : 2).put("show_pay_wx", wallet.showWx)
                        .put("show_pay_ali", wallet.showAli).put("coupon_nums", usable).put("platform_coins", yuan(wallet.platform))
                        .put("game_special_coins", yuan(wallet.special)).put("role_coins", yuan(wallet.roleCoins.getOrDefault(request.param("role_id"), 0L)))
                        .put("order_discount", 100).put("ali_random", "").put("is_vip", wallet.tier.isEmpty() ? 0 : 1)
                        .put("vip_total_discount", wallet.vipSaved / 100.0).put("vip_url", "").put("order_amount", amount).put("vip_gear", gears));
            case "order/place":
                return place(request, wallet, amount, offered);
            default:
                throw new StandInServer.Failure(404, "no endpoint " + request.path);
        }
    }

    private String setUp(Wallet wallet, StandInServer.Request request) throws Exception {
        wallet.platform += fen(request.param("platform_coins"));
        wallet.special += fen(request.param("game_special_coins"));
        wallet.roleCoins.merge(request.param("role_id"), fen(request.param("role_coins")), Long::sum);
        for (String given : request.param("coupons").split(",")) {
            if (!given.isEmpty()) {
                String[] parts = given.split(":");
                wallet.coupons.add(coupon("c" + nextCoupon++, parts[0] + "元代金券", fen(parts[0]), fen(parts[1]), Integer.parseInt(parts[2])));
            }
        }
        wallet.showAli = request.params.containsKey("show_pay_ali") ? Integer.parseInt(request.param("show_pay_ali")) : wallet.showAli;
        wallet.showWx = request.params.containsKey("show_pay_wx") ? Integer.parseInt(request.param("show_pay_wx")) : wallet.showWx;
        wallet.alipayType = request.params.containsKey("alipay_type") ? Integer.parseInt(request.param("alipay_type")) : wallet.alipayType;
        return ok("", null);
    }

    private String place(StandInServer.Request request, Wallet wallet, long amount, List<Coupon> offered) throws Exception {
        String payType = request.param("payType");
        if (!payType.matches("ALIPAY|WEIXIN|PLATFORM|SPECIAL|ROLE")) {
            return fail(10013, "请选择支付方式");
        }
        if (payType.equals("ALIPAY") && wallet.showAli != 1 || payType.equals("WEIXIN") && wallet.showWx != 1) {
            return fail(10013, "该支付方式暂未开放");
        }
        if (amount <= 0) {
            return fail(10001, "订单金额错误");
        }
        Order order = new Order();
        order.wallet = wallet;
        order.coupons = new ArrayList<>();
        JSONArray ids = new JSONArray(request.params.getOrDefault("coupon_ids", "[]"));
        for (int i = 0; i < ids.length(); i++) {
            for (Coupon coupon : offered) {
                if (coupon.id.equals(ids.getString(i)) && coupon.mini <= amount) {
                    order.coupons.add(coupon);
                }
            }
        }
        if (order.coupons.size() < ids.length() || ids.length() > 1 && order.coupons.stream().anyMatch(c -> c.overlay != 1)) {
            return fail(10014, "优惠券不可用");
        }
        for (Object[] tier : TIERS) {
            order.tier = tier[0].equals(request.param("member_vip")) ? tier : order.tier;
        }
        order.discount = Math.min(amount, sum(order.coupons));
        order.charge = amount - order.discount + (order.tier == null ? 0 : (Long) order.tier[2]);
        String orderNum = "DY" + System.currentTimeMillis() + orders.size();
        if (!payType.equals("ALIPAY") && !payType.equals("WEIXIN")) {
            long balance = payType.equals("PLATFORM") ? wallet.platform : payType.equals("SPECIAL") ? wallet.special
                    : wallet.roleCoins.getOrDefault(request.param("roleId"), 0L);
            if (balance < order.charge) {
                return fail(10009, "余额不足");
            }
            if (payType.equals("PLATFORM")) {
                wallet.platform -= order.charge;
            } else if (payType.equals("SPECIAL")) {
                wallet.special -= order.charge;
            } else {
                wallet.roleCoins.put(request.param("roleId"), balance - order.charge);
            }
        }
        orders.put(orderNum, order);
        if (order.charge == 0 || !payType.equals("ALIPAY") && !payType.equals("WEIXIN")) {
            paid(order);
        }
        // Alipay's own order string for its app SDK is a signed set of app_id, method, biz_content
        // and sign. This one holds only the trade fields and notify_url, in the plain key=value
        // form that the PayTask stub splits on '&' and '='.
        String trade = "out_trade_no=" + orderNum + "&total_amount=" + yuan(order.charge) + "&subject="
                + URLEncoder.encode(request.param("productIntro"), StandardCharsets.UTF_8)
                + "&notify_url=" + URLEncoder.encode("https://api.gamesdk.example/standin/alipay_notify", StandardCharsets.UTF_8);
        String payString = payType.equals("WEIXIN") ? "https://api.gamesdk.example/api/pay_redirect?orderNum=" + orderNum
                : wallet.alipayType == 1 ? "https://openapi.alipay.com/gateway.do?" + trade : trade;
        return ok("下单成功", new JSONObject().put("orderNum", orderNum).put("payString", payString)
                .put("payStatus", order.paid ? 1 : 0).put("alipay_type", wallet.alipayType));
    }

    /** A paid order uses up its coupons; buying a tier makes the user a member, and members' savings add up. */
    private void paid(Order order) {
        order.paid = true;
        for (Coupon coupon : order.coupons) {
            coupon.used = true;
        }
        if (order.tier != null) {
            order.wallet.tier = (String) order.tier[0];
        }
        if (!order.wallet.tier.isEmpty()) {
            order.wallet.vipSaved += order.discount;
        }
    }

    /** The user's unused coupons, and the member coupon of the tier being bought. */
    private static List<Coupon> offered(Wallet wallet, String memberVip) {
        List<Coupon> offered = new ArrayList<>();
        for (Coupon coupon : wallet.coupons) {
            if (!coupon.used) {
                offered.add(coupon);
            }
        }
        for (Object[] tier : TIERS) {
            if (wallet.tier.isEmpty() && tier[0].equals(memberVip)) {
                offered.add(coupon(tier[0] + "_coupon", tier[1] + "礼券", (Long) tier[3], 0, 1));
            }
        }
        return offered;
    }

    /** All stackable coupons the order reaches, or the best single one that doesn't stack, whichever takes more off. */
    private static List<Coupon> optimal(List<Coupon> offered, long amount) {
        List<Coupon> stacked = new ArrayList<>();
        Coupon single = null;
        for (Coupon coupon : offered) {
            if (coupon.mini > amount) {
                continue;
            }
            if (coupon.overlay == 1) {
                stacked.add(coupon);
            } else if (single == null || coupon.amount > single.amount) {
                single = coupon;
            }
        }
        return single != null && single.amount > sum(stacked) ? List.of(single) : stacked;
    }

    private static Coupon coupon(String id, String name, long amount, long mini, int overlay) {
        Coupon coupon = new Coupon();
        coupon.id = id;
        coupon.name = name;
        coupon.amount = amount;
        coupon.mini = mini;
        coupon.overlay = overlay;
        return coupon;
    }

    private static long sum(List<Coupon> coupons) {
        long sum = 0;
        for (Coupon coupon : coupons) {
            sum += coupon.amount;
        }
        return sum;
    }

    private static long fen(String yuan) {
        return yuan.isEmpty() ? 0 : Math.round(Double.parseDouble(yuan) * 100);
    }

    private static String yuan(long fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }
}
