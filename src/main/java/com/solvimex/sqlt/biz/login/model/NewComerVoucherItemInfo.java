package com.solvimex.sqlt.biz.login.model;

import java.io.Serializable;

/**
 * One voucher of the newcomer gift pack.
 */
public class NewComerVoucherItemInfo implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
