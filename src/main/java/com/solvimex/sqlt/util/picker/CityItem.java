/*
 * Middle level of the region picker, which shows its name and holds its districts; the constructor
 * sets the name and the list but not id, which then reads 0.
 */
package com.solvimex.sqlt.util.picker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A city of a province: {"id":101,"name":"...","list":[areas]}.
 */
public class CityItem implements IPickerViewData {
    private int id;
    private String name;
    private List<AreaItem> list;

    public CityItem(String name, List<AreaItem> list) {
        this.name = name;
        this.list = list;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up here; it is null
     * if none was ever set.
     */
    public List<AreaItem> getList() {
        return list;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
