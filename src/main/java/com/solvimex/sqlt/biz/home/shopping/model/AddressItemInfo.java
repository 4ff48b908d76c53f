package com.solvimex.sqlt.biz.home.shopping.model;

import java.io.Serializable;

/**
 * One delivery address. province, city and district are region ids, the *_name fields their
 * names; is_default is 1 for the default address. A new, empty one has address_id 0 and
 * stands for "no address yet".
 */
public class AddressItemInfo implements Serializable {

    /**
     * 0 is also the value when the server omits the key, so 0 can't tell a new address from a
     * missing id.
     */
    private int address_id;
    private String consignee;
    private String mobile;
    private int province;
    private int city;
    private int district;
    private String province_name;
    private String city_name;
    private String district_name;
    private String address;
    private int is_default;

    public int getAddress_id() {
        return address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getDistrict() {
        return district;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_default() {
        return is_default;
    }

    /**
     * The only setter: is_default is the one field the client changes after reading. Set it to 1
     * for the default address and anything else otherwise.
     */
    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
