// A stand-in for Android-PickerView, which no registry serves: only the members this project calls, built on NumberPicker wheels in a Dialog.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called on confirm with the selected position of each wheel (0 for a wheel not in use).
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
