// A stand-in for the shop backend, which can't be had: wallet, withdrawals, vouchers, friends, levels, feedback, version and uploads.
package com.solvimex.sqlt.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvimex.sqlt.backend.ShopBackend.Entry;
import com.solvimex.sqlt.backend.ShopBackend.Fail;
import com.solvimex.sqlt.backend.ShopBackend.Order;
import com.solvimex.sqlt.backend.ShopBackend.OrderGoods;
import com.solvimex.sqlt.backend.ShopBackend.Part;
import com.solvimex.sqlt.backend.ShopBackend.Req;
import com.solvimex.sqlt.backend.ShopBackend.User;
import com.solvimex.sqlt.backend.ShopBackend.Voucher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.solvimex.sqlt.backend.ShopBackend.now;
import static com.solvimex.sqlt.backend.ShopBackend.obj;
import static com.solvimex.sqlt.backend.ShopBackend.page;
import static com.solvimex.sqlt.backend.ShopBackend.round2;

/**
 * The mine pages: wallet and withdrawals, vouchers, friends and invitation codes, distributor and
 * agent income, VIP and agent levels, agent application, feedback, app version and picture uploads.
 */
final class MineApi {

    private static final String[] PAY_TYPES = {"", "余额支付", "支付宝", "微信", "网银"};

    private MineApi() {
    }

    static void routes(ShopBackend b) {
        b.route("api/get_wallet_info", r -> {
            User user = r.user();
            return obj("bonus_total", round2(user.bonus_total), "commission", round2(user.commission),
                    "vouchers_num", vouchers(user, 1).size());
        });
        // type 1 unused, 2 used, 3 expired.
        b.route("api/get_vouchers_list", r -> vouchers(r.user(), r.i("type")));
        // The newcomer pack that a new account gets.
        b.route("api/vouchers/get_vouchers_list", r -> b.seed.get("newcomer_vouchers"));

        b.route("api/get_referrer_code", r -> r.user().referrer_code);
        b.route("api/save_referrer_id", r -> {
            User user = r.user();
            User referrer = UserApi.byReferrerCode(b, r.need("referrer_code"));
            if (referrer == null || referrer == user) {
                throw new Fail(400, "邀请码无效");
            }
            if (user.referrer_id != 0) {
                throw new Fail(400, "已填写过邀请码");
            }
            user.referrer_id = referrer.user_id;
            return null;
        });
        b.route("api/get_referrer_list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (User friend : b.friends(r.user())) {
                list.add(obj("head_pic", b.url(friend.head_pic), "nickname", friend.nickname, "create_time", friend.create_time));
            }
            return page(list, r, 10);
        });

        b.route("api/distribut/proceeds_list", r -> income(r, r.user().proceeds));
        b.route("api/distribut/points_list", r -> income(r, r.user().pointsLog));
        b.route("api/agent/proceeds_list", r -> income(r, r.user().agentLog));
        // AgentIncomeOrderInfo of an order that earned the user an income.
        b.route("api/order/get_order_detail", r -> {
            User user = r.user();
            Order order = b.findOrder(r.need("order_num"));
            User buyer = b.userById(order.user_id);
            if (buyer.referrer_id != user.user_id && buyer != user) {
                throw new Fail(400, "订单不存在");
            }
            List<Map<String, Object>> goods = new ArrayList<>();
            for (OrderGoods line : order.orderGoodsList) {
                goods.add(obj("image_url", line.image_url, "name", line.name, "characteristic", line.characteristic,
                        "suttle", line.suttle, "price", line.price, "number", line.number));
            }
            return obj("head_pic", b.url(buyer.head_pic), "nickname", buyer.nickname, "cj_time", order.pay_time,
                    "uaf_money", String.format("%.2f", order.agent_money), "udf_money", String.format("%.2f", order.distribut_money),
                    "oa_name", order.address_name, "oa_address", order.address, "oa_mobile", order.mobile,
                    "order_number", order.order_number, "create_time", order.create_time,
                    "pay_type", order.pay_type < PAY_TYPES.length ? PAY_TYPES[order.pay_type] : "后台支付",
                    "pay_time", order.pay_time, "logistics", order.logistics, "total_price", order.total_price,
                    "concessional_rate", order.concessional_rate, "goodslist", goods);
        });

        b.route("api/get_user_grade", r -> {
            User user = r.user();
            JsonObject level = b.level("vip_levels", "points", user.points);
            JsonObject next = b.nextLevel("vip_levels", level);
            return upgrade(level.get("grade_name").getAsString(), level.get("grade_weigh_grade").getAsInt(), next,
                    next == null ? "" : String.format("当前荣誉值%d;再获得%d荣誉值升级为%s", user.points,
                            next.get("points").getAsInt() - user.points, next.get("grade_name").getAsString()));
        });
        b.route("api/get_user_grade_list", r -> privileges(b, "vip_levels", "grade_name"));
        b.route("api/agent/select_agent_level", r -> {
            User user = r.user();
            JsonObject level = b.level("agent_levels", "weigh_grade", user.agent_grade);
            JsonObject next = b.nextLevel("agent_levels", level);
            double sales = 0;
            for (User friend : b.friends(user)) {
                for (Order order : b.orders) {
                    sales += order.user_id == friend.user_id && order.status >= 2 ? order.total_price : 0;
                }
            }
            return upgrade(level.get("name").getAsString(), user.agent_grade, next,
                    next == null ? "" : String.format("好友消费%.2f元;满%s元升级为%s", sales,
                            next.get("sales").getAsString(), next.get("name").getAsString()));
        });
        b.route("api/agent/level_privilege_list", r -> privileges(b, "agent_levels", "name"));
        b.route("api/agent/apply_agent", r -> {
            User user = r.user();
            if (user.apply_status == 1) {
                throw new Fail(400, "已提交申请，请等待审核");
            }
            b.agentApplications.add(Map.of("user_id", String.valueOf(user.user_id), "name", r.need("name"),
                    "phone", r.need("phone"), "area", r.s("area"), "content", r.s("content"), "time", now()));
            user.apply_status = 1;
            r.message = "提交成功";
            return null;
        });

        // type 1 takes the distributor commission, 2 the agent bonus; w_type 1 bank card, 2 Alipay.
        b.route("api/withdraw/give_money", r -> {
            User user = r.user();
            double amount = round2(r.d("total_price"));
            double balance = r.i("type") == 2 ? user.bonus_total : user.commission;
            if (amount <= 0 || amount > balance) {
                throw new Fail(400, "可提现余额不足");
            }
            r.need("card_code");
            if (r.i("type") == 2) {
                user.bonus_total = round2(user.bonus_total - amount);
                user.agentLog.add(new Entry("withdraw", "", amount, 0));
            } else {
                user.commission = round2(user.commission - amount);
                user.proceeds.add(new Entry("withdraw", "", amount, 0));
            }
            r.message = "申请成功";
            return null;
        });
        // type 1 Alipay, 2 WeChat.
        b.route("api/withdraw/bind_alwx_account", r -> {
            User user = r.user();
            if (r.i("type") == 2) {
                user.wechat_account = r.need("account");
            } else {
                user.alipay_account = r.need("account");
            }
            return null;
        });
        b.route("api/withdraw/bank_list", r -> b.seed.get("banks"));
        b.route("api/withdraw/bind_bank_account", r -> {
            User user = r.user();
            String code = r.s("code");
            if (code.isEmpty() || !code.equals(b.codes.get(r.need("phone")))) {
                throw new Fail(400, "验证码错误");
            }
            b.codes.remove(r.s("phone"));
            String bank = null;
            for (JsonElement e : b.seed.getAsJsonArray("banks")) {
                if (e.getAsJsonObject().get("id").getAsInt() == r.i("bank_id")) {
                    bank = e.getAsJsonObject().get("bank_name").getAsString();
                }
            }
            if (bank == null) {
                throw new Fail(400, "请选择开户行");
            }
            user.bankcard_account = r.need("account");
            user.bank_id = r.i("bank_id");
            user.bank_name = bank;
            return null;
        });

        b.route("api/opinion/commit", r -> {
            b.opinions.add(Map.of("user_id", String.valueOf(r.user().user_id), "content", r.need("content"),
                    "images_url", r.s("images_url"), "phone", r.s("phone"), "time", now()));
            return null;
        });
        // need_update compares the app's version with the published one.
        b.route("api/app/version", r -> {
            String published = b.version.get("version").getAsString();
            String download = b.version.get("download").getAsString();
            return obj("need_update", compare(published, r.s("version")) > 0 ? 1 : 0, "version", published,
                    "package_size", String.format("%.1fKB", b.files.get(download).length / 1024.0),
                    "is_force", b.version.get("is_force").getAsInt(), "version_msg", b.version.get("version_msg").getAsString(),
                    "download_url", b.url(download));
        });
        // Each "images" part is stored under uploads/<path>/ and served there.
        b.route("api/upload/images", r -> {
            r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Part part : r.files) {
                String name = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')) : "";
                String path = "uploads/" + (r.s("path").isEmpty() ? "images" : r.s("path")) + "/" + (++b.seq) + name;
                b.files.put(path, part.bytes);
                list.add(obj("image_path", path, "thumb_path", path));
            }
            if (list.isEmpty()) {
                throw new Fail(400, "没有上传图片");
            }
            r.message = "上传成功";
            return list;
        });
    }

    private static List<Voucher> vouchers(User user, int type) {
        List<Voucher> list = new ArrayList<>();
        for (Voucher voucher : user.vouchers) {
            boolean match = type == 2 ? voucher.used : type == 3 ? !voucher.used && !OrderApi.usable(voucher) : OrderApi.usable(voucher);
            if (match) {
                list.add(voucher);
            }
        }
        return list;
    }

    /** AgentIncomeModel: one page of the list, newest first, with the user's balances. */
    private static Map<String, Object> income(Req r, List<Entry> entries) {
        User user = r.user();
        List<Entry> list = new ArrayList<>(entries);
        Collections.reverse(list);
        Map<String, Object> page = page(list, r, 10);
        page.put("bonus_total", round2(user.bonus_total));
        page.put("commission", round2(user.commission));
        page.put("points", user.points);
        return page;
    }

    /** AgentLevelUpgradeInfo: the current level and what the next one takes. */
    private static Map<String, Object> upgrade(String name, int weighGrade, JsonObject next, String condition) {
        return obj("cur_level", name, "weigh_grade", weighGrade,
                "num_1", next == null ? "已是最高等级" : condition,
                "num_2", next == null ? "" : String.format("支付%s元直接升级为%s", next.get("price").getAsString(),
                        next.has("grade_name") ? next.get("grade_name").getAsString() : next.get("name").getAsString()));
    }

    /** One line per level that has privileges: its name and what it gives. */
    private static List<Map<String, Object>> privileges(ShopBackend b, String list, String nameField) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (JsonElement e : b.seed.getAsJsonArray(list)) {
            JsonObject level = e.getAsJsonObject();
            if (level.has("ratio_name")) {
                result.add(obj("name", level.get(nameField).getAsString(), "ratio_name", level.get("ratio_name").getAsString()));
            }
        }
        return result;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
