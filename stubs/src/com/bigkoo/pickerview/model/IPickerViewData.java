// A stand-in for Android-PickerView, which no registry serves: only the members this project calls, built on NumberPicker wheels in a Dialog.
package com.bigkoo.pickerview.model;

/**
 * An item that names its own text on a picker wheel; other items show their toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}
