/*
 * Read-only logistics reply, filled by field name: the courier (logo, expName), the numbers, the
 * order address and the track entries.
 */
package com.solvimex.sqlt.biz.mine.order.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：物流信息，快递公司、单号、订单和收货地址，以及物流轨迹
 */
public class OrderLogisticsInfoModel implements Serializable {
    private String logo;
    private String expName;
    private String number;
    /**
     * Separate from number, which belongs to the courier.
     */
    private String order_number;
    private String order_address;
    /**
     * Entries stay in reply order; null when the reply has none.
     */
    private List<OrderLogisticsItemInfo> list;

    public String getLogo() {
        return logo;
    }

    public String getExpName() {
        return expName;
    }

    public String getNumber() {
        return number;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getOrder_address() {
        return order_address;
    }

    public List<OrderLogisticsItemInfo> getList() {
        return list;
    }
}
