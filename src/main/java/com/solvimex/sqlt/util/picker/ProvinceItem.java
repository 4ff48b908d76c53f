/*
 * Top level of the region picker, which shows its name and holds its cities; only the list has a
 * setter, so id and name can be filled only by reflection.
 */
package com.solvimex.sqlt.util.picker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A province of the region list in assets/province.json: {"id":1,"name":"...","list":[cities]}.
 */
public class ProvinceItem implements IPickerViewData {
    private int id;
    private String name;
    private List<CityItem> list;

    public int getId() {
        return id;
    }

    public List<CityItem> getList() {
        return list;
    }

    /**
     * Replaces the cities after loading; the list is stored as given, not copied.
     */
    public void setList(List<CityItem> list) {
        this.list = list;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
