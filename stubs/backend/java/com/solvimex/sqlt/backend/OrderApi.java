// A stand-in for the shop backend, which can't be had: cart, orders, payment parameters, refunds and evaluations.
package com.solvimex.sqlt.backend;

import com.google.gson.JsonObject;
import com.solvimex.sqlt.backend.ShopBackend.Address;
import com.solvimex.sqlt.backend.ShopBackend.Entry;
import com.solvimex.sqlt.backend.ShopBackend.Evaluation;
import com.solvimex.sqlt.backend.ShopBackend.Fail;
import com.solvimex.sqlt.backend.ShopBackend.Goods;
import com.solvimex.sqlt.backend.ShopBackend.Order;
import com.solvimex.sqlt.backend.ShopBackend.OrderGoods;
import com.solvimex.sqlt.backend.ShopBackend.Refund;
import com.solvimex.sqlt.backend.ShopBackend.Req;
import com.solvimex.sqlt.backend.ShopBackend.User;
import com.solvimex.sqlt.backend.ShopBackend.Voucher;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.solvimex.sqlt.backend.ShopBackend.now;
import static com.solvimex.sqlt.backend.ShopBackend.obj;
import static com.solvimex.sqlt.backend.ShopBackend.page;
import static com.solvimex.sqlt.backend.ShopBackend.round2;

/**
 * Order status: 1 unpaid, 2 paid (to ship), 3 shipped, 4 received (to evaluate), 0 cancelled.
 * Refund status: 1 review, 2 send goods back, 3 goods received, 4 refunded, other refused.
 */
final class OrderApi {

    private OrderApi() {
    }

    static void routes(ShopBackend b) {
        b.route("api/cart/list", r -> cart(b, r.user()));
        b.route("api/cart/insert", r -> {
            User user = r.user();
            int id = b.goods(r.i("goods_id")).goods_id;
            user.cart.merge(id, Math.max(1, r.i("num")), Integer::sum);
            return cart(b, user);
        });
        b.route("api/cart/update", r -> {
            User user = r.user();
            if (!user.cart.containsKey(r.i("goods_id"))) {
                throw new Fail(400, "购物车没有该商品");
            }
            user.cart.put(r.i("goods_id"), Math.max(1, r.i("num")));
            return cart(b, user);
        });
        b.route("api/cart/delete", r -> {
            User user = r.user();
            user.cart.remove(r.i("goods_id"));
            return cart(b, user);
        });

        // goods_ids "3,7"; from the cart (is_cart 1) each takes its cart quantity, otherwise 1.
        b.route("api/order/affirm", r -> {
            User user = r.user();
            List<OrderGoods> lines = lines(b, user, r);
            double total = 0;
            double off = 0;
            for (OrderGoods line : lines) {
                total += line.discount_total_price;
                off += line.concessional_rate;
            }
            List<Voucher> usable = new ArrayList<>();
            for (Voucher voucher : user.vouchers) {
                if (usable(voucher) && voucher.conditions <= total) {
                    usable.add(voucher);
                }
            }
            return obj("total_price", round2(total), "concessional_rate", off, "goodsList", lines, "voucherLists", usable);
        });
        b.route("api/order/commit", r -> {
            User user = r.user();
            Order order = new Order();
            order.order_number = b.nextNumber("");
            order.user_id = user.user_id;
            order.orderGoodsList = lines(b, user, r);
            for (OrderGoods line : order.orderGoodsList) {
                line.og_id = ++b.seq;
                line.order_number = order.order_number;
                order.total_price += line.discount_total_price;
                order.concessional_rate += line.concessional_rate;
            }
            if (r.i("coupon_id") != 0) {
                Voucher voucher = voucher(user, r.i("coupon_id"));
                if (!usable(voucher) || voucher.conditions > order.total_price) {
                    throw new Fail(400, "代金券不可用");
                }
                // Like the order screen: a voucher counts only when it is less than the total.
                if (order.total_price > voucher.total_price) {
                    order.total_price -= voucher.total_price;
                    order.concessional_rate += voucher.total_price;
                }
                voucher.used = true;
                order.voucher_id = voucher.id;
            }
            order.total_price = round2(order.total_price);
            order.concessional_rate = round2(order.concessional_rate);
            address(order, user, r.i("address_id"));
            order.create_time = now();
            order.logistics = "";
            order.status = 1;
            order.events.add(new String[]{order.create_time, "订单已提交，等待付款"});
            if (r.i("is_cart") == 1) {
                for (OrderGoods line : order.orderGoodsList) {
                    user.cart.remove(line.goods_id);
                }
            }
            b.orders.add(order);
            return obj("order_number", order.order_number);
        });
        // Pay parameters for the SDKs (pay_type 4 Alipay, 5 WeChat); the payment itself is
        // recorded only by the payment service's notice (markPaid).
        b.route("pay", r -> {
            Order order = own(b, r);
            if (order.status != 1) {
                throw new Fail(400, "订单已支付或已取消");
            }
            order.pay_request = r.i("pay_type");
            JsonObject pay = b.seed.getAsJsonObject("pay");
            if (order.pay_request == 4) {
                String content = b.gson.toJson(obj("out_trade_no", order.order_number,
                        "total_amount", String.format("%.2f", order.total_price),
                        "subject", order.orderGoodsList.get(0).name, "product_code", "QUICK_MSECURITY_PAY"));
                return obj("params_str", "app_id=" + pay.get("alipay_app_id").getAsString()
                        + "&biz_content=" + URLEncoder.encode(content, StandardCharsets.UTF_8)
                        + "&charset=utf-8&method=alipay.trade.app.pay&notify_url="
                        + URLEncoder.encode(b.base + "/pay", StandardCharsets.UTF_8)
                        + "&sign_type=RSA2&timestamp=" + URLEncoder.encode(now(), StandardCharsets.UTF_8) + "&version=1.0");
            }
            Map<String, Object> wx = obj("appid", pay.get("wechat_appid").getAsString(),
                    "noncestr", Long.toHexString(b.random.nextLong()),
                    "package", "Sign=WXPay",
                    "partnerid", pay.get("wechat_partner_id").getAsString(),
                    "prepayid", "wx" + order.order_number,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, Object> entry : wx.entrySet()) {
                signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            wx.put("sign", md5(signed + "key=" + pay.get("wechat_key").getAsString()));
            return wx;
        });

        b.route("api/get_user_total_num", r -> {
            User user = r.user();
            int[] count = new int[5];
            int waitEvaluate = 0;
            for (Order order : b.orders) {
                if (order.user_id == user.user_id) {
                    count[order.status]++;
                    if (order.status == 4 && order.orderGoodsList.stream().anyMatch(line -> line.evaluate_status == 1)) {
                        waitEvaluate++;
                    }
                }
            }
            int waitBack = 0;
            for (Refund refund : b.refunds) {
                waitBack += refund.user_id == user.user_id && refund.refund_status < 4 ? 1 : 0;
            }
            return obj("wait_pay_num", count[1], "wait_send_num", count[2], "wait_receive_num", count[3],
                    "wait_evaluate_num", waitEvaluate, "wait_back_num", waitBack, "cart_num", user.cart.size());
        });
        b.route("api/order/get_list", r -> page(orders(b, r.user(), r.i("status")), r, 15));
        b.route("api/order/get_list_evaluate", r -> page(orders(b, r.user(), 4), r, 15));
        b.route("api/order/get_list_refund", r -> {
            User user = r.user();
            List<Refund> list = new ArrayList<>();
            for (Refund refund : b.refunds) {
                if (refund.user_id == user.user_id) {
                    list.add(0, refund);
                }
            }
            return page(list, r, 15);
        });
        b.route("api/order/get_order_info", r -> own(b, r));
        b.route("api/order/get_logistics_info", r -> {
            Order order = own(b, r);
            JsonObject shipping = b.seed.getAsJsonObject("shipping");
            return logistics(order.events, shipping, order.tracking_number, order.order_number, order.address);
        });
        b.route("api/order/update_order_address", r -> {
            User user = r.user();
            // The order confirmation screen has no order yet: the app sends an empty number.
            if (r.s("order_number").isEmpty()) {
                return null;
            }
            Order order = own(b, r);
            if (order.status != 1 && order.status != 2) {
                throw new Fail(400, "订单已发货，不能修改地址");
            }
            address(order, user, r.i("address_id"));
            return null;
        });
        b.route("api/order/cancel_order", r -> {
            Order order = own(b, r);
            if (order.status != 1) {
                throw new Fail(400, "订单不能取消");
            }
            status(b, order, 0);
            return null;
        });
        b.route("api/order/confirm", r -> {
            Order order = own(b, r);
            if (order.status != 3) {
                throw new Fail(400, "订单尚未发货");
            }
            status(b, order, 4);
            return null;
        });
        b.route("api/order/del_order", r -> {
            Order order = own(b, r);
            if (order.status != 4 && order.status != 0) {
                throw new Fail(400, "订单不能删除");
            }
            b.orders.remove(order);
            return null;
        });

        b.route("api/order/refund_reason_list", r -> b.seed.get("refund_reasons"));
        b.route("api/order/apply_refund", r -> {
            Order order = own(b, r);
            OrderGoods line = line(order, r.i("goods_id"));
            if (order.status < 2) {
                throw new Fail(400, "订单未支付");
            }
            for (Refund refund : b.refunds) {
                if (refund.order_number.equals(order.order_number) && refund.goods_id == line.goods_id) {
                    throw new Fail(400, "该商品已申请退款");
                }
            }
            Refund refund = new Refund();
            refund.refund_number = b.nextNumber("TK");
            refund.user_id = order.user_id;
            refund.goods_id = line.goods_id;
            refund.order_number = order.order_number;
            refund.refund_type = r.i("type") == 2 ? 2 : 1;
            refund.pay_type = order.pay_type;
            refund.refund_money = line.discount_total_price;
            refund.image_url = line.image_url;
            refund.goods_image_url = line.goods_image_url;
            refund.name = line.name;
            refund.suttle = line.suttle;
            refund.texture = line.texture;
            refund.characteristic = line.characteristic;
            refund.sales_volumes = line.sales_volumes;
            refund.number = line.number;
            refund.price = line.price;
            refund.discount_total_price = line.discount_total_price;
            refund.refund_reason = r.need("refund_reason");
            refund.remark = r.s("content");
            refund.images_url = r.s("images_url");
            refund.phone = r.s("phone");
            refund.apply_time = now();
            refund.events.add(new String[]{refund.apply_time, "已提交退款申请，等待商家审核"});
            b.refunds.add(refund);
            return null;
        });
        b.route("api/order/refund_detail", r -> refund(b, r));
        b.route("api/order/refund_write_logistics", r -> {
            Refund refund = refund(b, r);
            if (refund.refund_status != 2) {
                throw new Fail(400, "当前不需要回邮商品");
            }
            refund.logistics = r.need("logistics");
            refund.logistics_order = r.need("logistics_order");
            refundStatus(refund, 3);
            return null;
        });
        b.route("api/order/get_refund_logistics_info", r -> {
            Refund refund = refund(b, r);
            JsonObject shipping = b.seed.getAsJsonObject("shipping").deepCopy();
            shipping.addProperty("exp_name", refund.logistics);
            shipping.addProperty("logo", "");
            return logistics(refund.events, shipping, refund.logistics_order, refund.order_number,
                    shipping.get("return_address").getAsString());
        });

        b.route("api/order/evaluate", r -> {
            User user = r.user();
            Order order = own(b, r);
            OrderGoods line = line(order, r.i("goods_id"));
            if (order.status != 4) {
                throw new Fail(400, "确认收货后才能评价");
            }
            Evaluation evaluation = evaluation(b, order.order_number, line.goods_id);
            if (evaluation == null) {
                evaluation = new Evaluation();
                b.evaluations.add(evaluation);
            }
            evaluation.goods_id = line.goods_id;
            evaluation.user_id = user.user_id;
            evaluation.order_number = order.order_number;
            evaluation.score = Math.max(1, Math.min(5, r.i("score")));
            evaluation.content = r.need("content");
            evaluation.is_anonymous = r.i("is_anonymous");
            evaluation.evaluate_time = now();
            evaluation.images_url = r.s("images_url").isEmpty() ? new ArrayList<>() : Arrays.asList(r.s("images_url").split(","));
            line.evaluate_status = 2;
            return null;
        });
        b.route("api/order/evaluate_detail", r -> {
            Order order = own(b, r);
            Evaluation evaluation = evaluation(b, order.order_number, r.i("goods_id"));
            if (evaluation == null) {
                throw new Fail(400, "尚未评价");
            }
            return obj("score", evaluation.score, "content", evaluation.content,
                    "is_anonymous", evaluation.is_anonymous, "images_url", GoodsApi.urls(b, evaluation.images_url));
        });
    }

    // ---- status changes, also used by the test hooks ----

    /** The payment notice: the order is paid, the buyer earns points, the referrer earns commission. */
    static void paid(ShopBackend b, Order order) {
        if (order.status != 1) {
            throw new IllegalStateException("order " + order.order_number + " is not unpaid");
        }
        order.status = 2;
        order.pay_time = now();
        order.pay_type = order.pay_request == 4 ? 2 : order.pay_request == 5 ? 3 : 1;
        order.events.add(new String[]{order.pay_time, "已付款，等待发货"});
        for (OrderGoods line : order.orderGoodsList) {
            b.goods.get(line.goods_id).sales_volumes += line.number;
        }
        User buyer = b.userById(order.user_id);
        buyer.points += (int) order.total_price;
        buyer.pointsLog.add(new Entry("income", order.order_number, 0, (int) order.total_price));
        User referrer = b.userById(buyer.referrer_id);
        if (referrer != null) {
            double ratio = b.level("vip_levels", "points", referrer.points).get("bonus_ratio").getAsDouble();
            order.distribut_money = round2(order.total_price * ratio / 100);
            referrer.commission += order.distribut_money;
            referrer.commission_total += order.distribut_money;
            referrer.proceeds.add(new Entry("income", order.order_number, order.distribut_money, 0));
            if (referrer.agent_grade > 0) {
                double agentRatio = b.level("agent_levels", "weigh_grade", referrer.agent_grade).get("ratio").getAsDouble();
                order.agent_money = round2(order.total_price * agentRatio / 100);
                referrer.bonus_total += order.agent_money;
                referrer.bonus_total_price += order.agent_money;
                referrer.agentLog.add(new Entry("income", order.order_number, order.agent_money, 0));
            }
        }
    }

    static void status(ShopBackend b, Order order, int status) {
        if (status == 2 && order.status == 1) {
            paid(b, order);
            return;
        }
        order.status = status;
        if (status == 0) {
            order.events.add(new String[]{now(), "订单已取消"});
            for (Voucher voucher : b.userById(order.user_id).vouchers) {
                voucher.used &= voucher.id != order.voucher_id;
            }
        } else if (status == 3) {
            JsonObject shipping = b.seed.getAsJsonObject("shipping");
            order.logistics = shipping.get("exp_name").getAsString();
            order.tracking_number = shipping.get("prefix").getAsString() + order.order_number.substring(6);
            order.events.add(new String[]{now(), "已发货，" + order.logistics + "运单号 " + order.tracking_number});
        } else if (status == 4) {
            order.events.add(new String[]{now(), "本人已签收"});
        }
    }

    static void refundStatus(Refund refund, int status) {
        refund.refund_status = status;
        String[] texts = {"", "等待商家审核", "商家已同意，请回邮商品", "买家已回邮，等待商家确认", "退款成功"};
        refund.events.add(new String[]{now(), status >= 1 && status <= 4 ? texts[status] : "审核未通过"});
    }

    // ---- helpers ----

    private static List<Map<String, Object>> cart(ShopBackend b, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : user.cart.entrySet()) {
            Goods g = b.goods.get(entry.getKey());
            list.add(obj("goods_id", g.goods_id, "name", g.name, "image_url", g.image_url,
                    "characteristic", g.characteristic, "price", g.price, "sales_volumes", g.sales_volumes,
                    "num", entry.getValue(), "select", false));
        }
        return list;
    }

    /** Order lines with the VIP discount of the user's grade taken off, in whole yuan per line. */
    private static List<OrderGoods> lines(ShopBackend b, User user, Req r) {
        int discount = b.level("vip_levels", "points", user.points).get("discount").getAsInt();
        List<OrderGoods> lines = new ArrayList<>();
        for (String id : r.need("goods_ids").split(",")) {
            Goods g = b.goods(Integer.parseInt(id.trim()));
            OrderGoods line = new OrderGoods();
            line.user_id = user.user_id;
            line.goods_id = g.goods_id;
            line.number = r.i("is_cart") == 1 ? user.cart.getOrDefault(g.goods_id, 1) : 1;
            line.price = g.price;
            line.name = g.name;
            line.goods_image_url = g.image_url;
            line.image_url = g.image_url;
            line.suttle = g.suttle;
            line.texture = g.texture;
            line.characteristic = g.characteristic;
            line.sales_volumes = g.sales_volumes;
            line.brand_name = g.brand_name;
            line.place_of_origin = g.place_of_origin;
            double amount = g.price * line.number;
            line.concessional_rate = (int) Math.floor(amount * (100 - discount) / 100);
            line.discount_total_price = round2(amount - line.concessional_rate);
            lines.add(line);
        }
        return lines;
    }

    private static void address(Order order, User user, int addressId) {
        for (Address address : user.addresses) {
            if (address.address_id == addressId) {
                order.address_id = address.address_id;
                order.address_name = address.consignee;
                order.mobile = address.mobile;
                order.address = address.province_name + address.city_name + address.district_name + address.address;
                return;
            }
        }
        throw new Fail(400, "请选择收货地址");
    }

    static boolean usable(Voucher voucher) {
        return !voucher.used && voucher.end_time.compareTo(now()) >= 0;
    }

    private static Voucher voucher(User user, int id) {
        for (Voucher voucher : user.vouchers) {
            if (voucher.id == id) {
                return voucher;
            }
        }
        throw new Fail(400, "代金券不存在");
    }

    private static List<Order> orders(ShopBackend b, User user, int status) {
        List<Order> list = new ArrayList<>();
        for (Order order : b.orders) {
            if (order.user_id == user.user_id && order.status == status) {
                list.add(order);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The order of the order_number param, which must be the user's own. */
    private static Order own(ShopBackend b, Req r) {
        User user = r.user();
        Order order = b.findOrder(r.need("order_number"));
        if (order.user_id != user.user_id) {
            throw new Fail(400, "订单不存在");
        }
        return order;
    }

    private static OrderGoods line(Order order, int goodsId) {
        for (OrderGoods line : order.orderGoodsList) {
            if (line.goods_id == goodsId) {
                return line;
            }
        }
        throw new Fail(400, "订单中没有该商品");
    }

    private static Refund refund(ShopBackend b, Req r) {
        User user = r.user();
        for (Refund refund : b.refunds) {
            if (refund.refund_number.equals(r.s("refund_number")) && refund.user_id == user.user_id) {
                return refund;
            }
        }
        throw new Fail(400, "退款单不存在");
    }

    private static Evaluation evaluation(ShopBackend b, String orderNumber, int goodsId) {
        for (Evaluation evaluation : b.evaluations) {
            if (orderNumber.equals(evaluation.order_number) && evaluation.goods_id == goodsId) {
                return evaluation;
            }
        }
        return null;
    }

    /** OrderLogisticsInfoModel: the courier, the number, the address and the events, newest first. */
    private static Map<String, Object> logistics(List<String[]> events, JsonObject shipping, String number,
                                                 String orderNumber, String address) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] event : events) {
            list.add(0, obj("time", event[0], "status", event[1], "logisticsStatus", event[1], "cityLoeLae", new ArrayList<>()));
        }
        return obj("logo", shipping.get("logo").getAsString(), "expName", shipping.get("exp_name").getAsString(),
                "number", number, "order_number", orderNumber, "order_address", address, "list", list);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
