/*
 * One order, filled from the reply by field name. getPayTypeName is the only derived value.
 * pay_type has no getter of its own, so callers get only its display name.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：订单详情实体类（订单列表的一项）
 */
public class OrderDetailItemInfo implements Serializable {
    private String order_number;    //订单编号
    private double total_price;     //订单金额
    private double concessional_rate; //优惠金额
    /**
     * 0 when the reply omits it.
     */
    private int address_id;
    private String address_name;    //收货人
    private String address;         //收货地址
    private String mobile;          //收货人电话
    private String create_time;     //下单时间
    private String pay_time;        //支付时间
    /**
     * A missing key leaves 0, which getPayTypeName shows through its default branch.
     */
    private int pay_type;           //支付方式
    private String logistics;       //配送方式
    /**
     * Null when the reply has no goods; the rows are kept in reply order.
     */
    private List<OrderGoodsItemInfo> orderGoodsList;

    public String getOrder_number() {
        return order_number;
    }

    public double getTotal_price() {
        return total_price;
    }

    public double getConcessional_rate() {
        return concessional_rate;
    }

    public int getAddress_id() {
        return address_id;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    /**
     * 1 余额支付, 2 支付宝, 3 微信, 4 网银, 其他 后台支付
     */
    public String getPayTypeName() {
        // Maps the code to a fixed label. For example, 3 gives "微信". Any code outside 1 to 4, such
        // as 0 or 5, falls to the default and reads "后台支付".
        switch (pay_type) {
            case 1:
                return "余额支付";
            case 2:
                return "支付宝";
            case 3:
                return "微信";
            case 4:
                return "网银";
            default:
                return "后台支付";
        }
    }

    public String getLogistics() {
        return logistics;
    }

    public List<OrderGoodsItemInfo> getOrderGoodsList() {
        return orderGoodsList;
    }
}
