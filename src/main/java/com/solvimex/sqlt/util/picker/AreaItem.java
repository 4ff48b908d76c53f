/*
 * Leaf of the region picker, which shows its name; the name-only constructor does not set id, so
 * an item built that way reads 0.
 */
package com.solvimex.sqlt.util.picker;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A district of a city: {"id":10101,"name":"..."}.
 */
public class AreaItem implements IPickerViewData {
    private int id;
    private String name;

    public AreaItem(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
