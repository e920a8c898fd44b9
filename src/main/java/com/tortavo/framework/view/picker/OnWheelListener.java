package com.tortavo.framework.view.picker;

/**
 * Told the index and name a LinkagePicker wheel stands on, when the picker shows and whenever it
 * changes. A wheel below a changed one is reported again, since its entry changed with it.
 */
public interface OnWheelListener {
    void onFirstWheeled(int index, String item);

    void onSecondWheeled(int index, String item);

    void onThirdWheeled(int index, String item);
}
