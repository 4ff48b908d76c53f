// A stand-in for the shop backend, which can't be had: sign-in, the user's own data and addresses.
package com.solvimex.sqlt.backend;

import com.google.gson.JsonObject;
import com.solvimex.sqlt.backend.ShopBackend.Address;
import com.solvimex.sqlt.backend.ShopBackend.Fail;
import com.solvimex.sqlt.backend.ShopBackend.Order;
import com.solvimex.sqlt.backend.ShopBackend.Req;
import com.solvimex.sqlt.backend.ShopBackend.User;
import com.solvimex.sqlt.backend.ShopBackend.Voucher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.solvimex.sqlt.backend.ShopBackend.obj;

/**
 * Codes, register, login, passwords, the mine page's user data, user settings and addresses.
 */
final class UserApi {

    private UserApi() {
    }

    static void routes(ShopBackend b) {
        // The code goes out by SMS; here the console and codeFor(phone) show it.
        b.route("api/sendcode", r -> {
            String phone = r.need("phone");
            String code = String.format("%04d", b.random.nextInt(10000));
            b.codes.put(phone, code);
            System.out.println("shop backend: SMS code for " + phone + ": " + code);
            r.message = "发送成功";
            return null;
        });
        b.route("api/register", r -> {
            String phone = r.need("phone");
            if (b.userByPhone(phone) != null) {
                throw new Fail(400, "该手机号已注册");
            }
            checkCode(b, phone, r.s("code"));
            User user = newUser(b, phone);
            User referrer = byReferrerCode(b, r.s("invite_code"));
            if (referrer != null) {
                user.referrer_id = referrer.user_id;
            }
            r.message = "注册成功";
            return session(b, user);
        });
        // login_type 2 checks the password, 1 the code sent to the phone.
        b.route("api/login", r -> {
            User user = b.userByPhone(r.need("phone"));
            if (user == null) {
                throw new Fail(400, "该手机号未注册");
            }
            if (r.i("login_type") == 2) {
                if (user.password == null || !user.password.equals(r.s("password"))) {
                    throw new Fail(400, "手机号或密码错误");
                }
            } else {
                checkCode(b, user.phone, r.s("code"));
            }
            r.message = "登录成功";
            return session(b, user);
        });
        b.route("api/forget_pass", r -> {
            User user = b.userByPhone(r.need("phone"));
            if (user == null) {
                throw new Fail(400, "该手机号未注册");
            }
            checkCode(b, user.phone, r.s("code"));
            user.password = r.need("password");
            return null;
        });
        b.route("api/change_phone", r -> {
            User user = r.user();
            if (user.password == null || !user.password.equals(r.s("password"))) {
                throw new Fail(400, "原密码错误");
            }
            String phone = r.need("newphone");
            if (b.userByPhone(phone) != null) {
                throw new Fail(400, "该手机号已注册");
            }
            checkCode(b, phone, r.s("code"));
            user.phone = phone;
            return null;
        });
        b.route("api/userinfo", r -> minePage(b, r.user()));
        b.route("api/edit_userinfo", r -> {
            User user = r.user();
            user.nickname = r.need("nickname");
            user.sex = r.i("sex");
            if (!r.s("head_pic").isEmpty()) {
                user.head_pic = r.s("head_pic");
            }
            if (r.i("province") != 0) {
                user.province = r.i("province");
                user.city = r.i("city");
                user.district = r.i("district");
            }
            if (!r.s("desc").isEmpty()) {
                user.desc = r.s("desc");
            }
            return null;
        });

        b.route("api/address/list", r -> r.user().addresses);
        b.route("api/address/set_up", r -> {
            User user = r.user();
            Address address = new Address();
            address.address_id = ++b.seq;
            fill(b, address, r);
            address.is_default = user.addresses.isEmpty() ? 1 : 0;
            user.addresses.add(address);
            return address;
        });
        b.route("api/address/edit", r -> {
            fill(b, address(r.user(), r.i("address_id")), r);
            return null;
        });
        b.route("api/address/set_def", r -> {
            User user = r.user();
            Address chosen = address(user, r.i("address_id"));
            for (Address address : user.addresses) {
                address.is_default = address == chosen ? 1 : 0;
            }
            return user.addresses;
        });
        b.route("api/address/del", r -> {
            User user = r.user();
            Address address = address(user, r.i("address_id"));
            user.addresses.remove(address);
            if (address.is_default == 1 && !user.addresses.isEmpty()) {
                user.addresses.get(0).is_default = 1;
            }
            return user.addresses;
        });
    }

    private static void checkCode(ShopBackend b, String phone, String code) {
        if (code.isEmpty() || !code.equals(b.codes.get(phone))) {
            throw new Fail(400, "验证码错误");
        }
        b.codes.remove(phone);
    }

    private static Map<String, Object> session(ShopBackend b, User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        b.tokens.put(token, user);
        return obj("token", token, "type", 1);
    }

    /** A new account, with the newcomer vouchers of the seed valid from today. */
    private static User newUser(ShopBackend b, String phone) {
        User user = new User();
        for (User u : b.users) {
            user.user_id = Math.max(user.user_id, u.user_id);
        }
        user.user_id++;
        user.phone = phone;
        user.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        user.head_pic = b.url("pictures/avatar/" + user.user_id + ".png");
        user.create_time = ShopBackend.now();
        user.referrer_code = "SQ" + (100000 + user.user_id);
        for (var e : b.seed.getAsJsonArray("newcomer_vouchers")) {
            JsonObject seedVoucher = e.getAsJsonObject();
            Voucher voucher = b.gson.fromJson(seedVoucher, Voucher.class);
            voucher.id = ++b.seq;
            voucher.start_time = user.create_time;
            voucher.end_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                    new Date(System.currentTimeMillis() + seedVoucher.get("days").getAsLong() * 86400000L));
            user.vouchers.add(voucher);
        }
        b.users.add(user);
        return user;
    }

    static User byReferrerCode(ShopBackend b, String code) {
        for (User user : b.users) {
            if (!code.isEmpty() && code.equalsIgnoreCase(user.referrer_code)) {
                return user;
            }
        }
        return null;
    }

    private static Address address(User user, int id) {
        for (Address address : user.addresses) {
            if (address.address_id == id) {
                return address;
            }
        }
        throw new Fail(400, "地址不存在");
    }

    private static void fill(ShopBackend b, Address address, Req r) {
        address.consignee = r.need("consignee");
        address.mobile = r.need("mobile");
        address.address = r.need("address");
        address.province = r.i("province");
        address.city = r.i("city");
        address.district = r.i("district");
        address.province_name = b.regions.getOrDefault(address.province, "");
        address.city_name = b.regions.getOrDefault(address.city, "");
        address.district_name = b.regions.getOrDefault(address.district, "");
    }

    /** MinePageModel: the user, the distributor and agent figures, the VIP grade and the withdraw accounts. */
    static Map<String, Object> minePage(ShopBackend b, User user) {
        List<Order> friendOrders = new ArrayList<>();
        double friendSales = 0;
        for (User friend : b.friends(user)) {
            for (Order order : b.orders) {
                if (order.user_id == friend.user_id && order.status >= 2) {
                    friendOrders.add(order);
                    friendSales += order.total_price;
                }
            }
        }
        double frozen = 0;
        for (ShopBackend.Entry entry : user.agentLog) {
            frozen += "withdraw".equals(entry.type) ? entry.money : 0;
        }
        JsonObject grade = b.level("vip_levels", "points", user.points);
        JsonObject agent = b.level("agent_levels", "weigh_grade", user.agent_grade);
        return obj(
                "userInfo", obj("user_id", user.user_id, "nickname", user.nickname, "head_pic", b.url(user.head_pic),
                        "sex", user.sex, "points", user.points, "province", user.province, "city", user.city,
                        "district", user.district, "province_name", b.regions.get(user.province),
                        "city_name", b.regions.get(user.city), "district_name", b.regions.get(user.district)),
                "distribut", obj("invite_num", b.friends(user).size(), "distribut_order_num", friendOrders.size(),
                        "total_price_num", (int) friendSales, "commission", (int) user.commission,
                        "commission_total", (int) user.commission_total),
                "grade", obj("grade_weigh_grade", grade.get("grade_weigh_grade"), "grade_name", grade.get("grade_name"),
                        "discount", grade.get("discount"), "bonus_ratio", grade.get("bonus_ratio")),
                "agent", obj("apply_status", user.apply_status, "agent_weigh_grade", user.agent_grade,
                        "agent_name", agent.get("name"), "agent_total_price_num", (int) friendSales,
                        "agent_order_num", friendOrders.size(), "bonus_total", (int) user.bonus_total,
                        "freeze_bonus_price", (int) frozen, "bonus_total_price", (int) user.bonus_total_price),
                "withdrawal", obj("alipay_account", user.alipay_account, "wechat_account", user.wechat_account,
                        "bankcard_account", user.bankcard_account, "bank_id", user.bank_id, "bank_name", user.bank_name));
    }
}
