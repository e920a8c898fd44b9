package com.tortavo.framework.view.picker;

/**
 * Told the entries of a LinkagePicker's wheels when it is confirmed; third is null with two wheels.
 */
public interface OnLinkagePickListener<T> {
    void onLinkagePicked(T first, T second, T third);
}
