/*
 * Delivers a selection to the caller, choosing the method by how many items were picked.
 */
package com.tortavo.framework.callback;

import java.util.List;

/**
 * 选择结果回调：单个结果走 onSingleSelect，多个结果走 onMultiSelect
 */
public interface MultiSelectCallback<T> {
    void onSingleSelect(T t);

    void onMultiSelect(List<T> list);
}
