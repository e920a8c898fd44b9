/*
 * Shows two or three NumberPicker wheels in one dialog row and keeps each wheel's entries in step
 * with the wheels before it, reading every list from a DataProvider. setup() loads the first
 * wheel's list and resets the saved indices, and must run before the dialog is built, since
 * buildContent fills the first wheel from that list. buildContent starts the wheels on the saved
 * indices and calls followWheels, which onWheelChanged also calls. followWheels refills the lower
 * wheels and reports changes to the OnWheelListener. onConfirm saves the wheel positions and hands
 * the picked entries to the OnLinkagePickListener.
 */
package com.tortavo.framework.view.picker;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

/**
 * Two or three linked wheels: the entries of each wheel depend on the entries the wheels before
 * it stand on (a city, its regions, a region's streets). Confirming reports the three entries.
 */
public class LinkagePicker extends BasePicker {
    private final DataProvider provider;
    /**
     * Stays empty until setup() reads it from the provider; buildContent and onConfirm reuse this
     * reference, while the second and third lists are asked for again on every refill.
     */
    private List<?> firstItems = Collections.emptyList();
    /**
     * The wheel positions saved at the last confirm, or zeroed by setup; buildContent starts the
     * wheels on them each time the dialog is built.
     */
    private int selectedFirstIndex, selectedSecondIndex, selectedThirdIndex;
    // The indices last told to the wheel listener; -1 before the picker shows.
    private int wheeledFirst = -1, wheeledSecond = -1, wheeledThird = -1;
    /**
     * thirdWheel stays null when the provider has only two levels, and buildContent, followWheels
     * and onConfirm each check for that before using it.
     */
    private NumberPicker firstWheel, secondWheel, thirdWheel;
    private OnWheelListener onWheelListener;
    private OnLinkagePickListener<Object> onPickListener;

    /**
     * The entries of each wheel. provideThirdData is not asked when isOnlyTwo is true.
     */
    public interface DataProvider {
        List<?> provideFirstData();

        List<?> provideSecondData(int firstIndex);

        List<?> provideThirdData(int firstIndex, int secondIndex);

        boolean isOnlyTwo();
    }

    /**
     * Entries given as lists: the first wheel's, the second's for each first entry, and the
     * third's for each first and second entry. A null third list leaves two wheels.
     */
    public static class DefaultDataProvider implements DataProvider {
        private final List<?> firstList;
        private final List<? extends List<?>> secondList;
        private final List<? extends List<? extends List<?>>> thirdList;

        public DefaultDataProvider(List<String> firstList, List<? extends List<?>> secondList,
                                   List<? extends List<? extends List<?>>> thirdList) {
            this.firstList = firstList;
            this.secondList = secondList;
            this.thirdList = thirdList;
        }

        @Override
        public List<?> provideFirstData() {
            return firstList;
        }

        @Override
        public List<?> provideSecondData(int firstIndex) {
            // A first index past the end of the outer list yields an empty second wheel instead of
            // an exception; with three first entries but two second lists, index 2 gives an empty
            // list.
            return firstIndex < secondList.size() ? secondList.get(firstIndex) : Collections.emptyList();
        }

        @Override
        public List<?> provideThirdData(int firstIndex, int secondIndex) {
            // Both levels are checked, so a missing row for the first index or a missing entry for
            // the second gives an empty third wheel. thirdList is read here only when a third
            // wheel exists, which LinkagePicker builds only when isOnlyTwo is false, that is when
            // the list is not null.
            if (firstIndex >= thirdList.size() || secondIndex >= thirdList.get(firstIndex).size()) {
                return Collections.emptyList();
            }
            return thirdList.get(firstIndex).get(secondIndex);
        }

        @Override
        public boolean isOnlyTwo() {
            return thirdList == null;
        }
    }

    /**
     * Entries given as lists of text.
     */
    public static class ListDataProvider extends DefaultDataProvider {
        /**
         * Only narrows the parameter types to lists of text; all behaviour comes from
         * DefaultDataProvider.
         */
        public ListDataProvider(List<String> firstList, List<List<String>> secondList,
                                List<List<List<String>>> thirdList) {
            super(firstList, secondList, thirdList);
        }
    }

    public LinkagePicker(Activity activity, DataProvider provider) {
        super(activity);
        this.provider = provider;
    }

    /**
     * Reads the first wheel's entries from the provider and starts every wheel on its first entry.
     */
    public void setup() {
        firstItems = provider.provideFirstData();
        selectedFirstIndex = 0;
        selectedSecondIndex = 0;
        selectedThirdIndex = 0;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public void setOnPickListener(OnLinkagePickListener<Object> listener) {
        this.onPickListener = listener;
    }

    public int getSelectedFirstIndex() {
        return selectedFirstIndex;
    }

    public int getSelectedSecondIndex() {
        return selectedSecondIndex;
    }

    @Override
    protected void buildContent(AlertDialog.Builder builder) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        firstWheel = addWheel(row);
        secondWheel = addWheel(row);
        // isOnlyTwo is asked once per build, and provideThirdData is never called while thirdWheel
        // is null.
        thirdWheel = provider.isOnlyTwo() ? null : addWheel(row);
        fillWheel(firstWheel, firstItems);
        firstWheel.setValue(selectedFirstIndex);
        fillWheel(secondWheel, provider.provideSecondData(selectedFirstIndex));
        secondWheel.setValue(selectedSecondIndex);
        if (thirdWheel != null) {
            fillWheel(thirdWheel, provider.provideThirdData(selectedFirstIndex, selectedSecondIndex));
            thirdWheel.setValue(selectedThirdIndex);
        }
        // Clearing the remembered indices makes followWheels treat every wheel as changed, so the
        // listener hears about each wheel each time the dialog is built, even when the positions
        // match the last ones reported.
        wheeledFirst = wheeledSecond = wheeledThird = -1;
        followWheels();
        builder.setView(row);
    }

    private NumberPicker addWheel(LinearLayout row) {
        NumberPicker wheel = makeWheel();
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    @Override
    protected void onWheelChanged() {
        followWheels();
    }

    /**
     * Refills each wheel from the one before it and tells the wheel listener of every wheel whose
     * entry changed.
     */
    private void followWheels() {
        int first = firstWheel.getValue();
        boolean changed = first != wheeledFirst;
        if (changed) {
            wheeledFirst = first;
            if (onWheelListener != null) {
                onWheelListener.onFirstWheeled(first, nameOf(itemAt(firstItems, first)));
            }
        }
        // The second wheel is refilled on every call, even when only a lower wheel moved, so its
        // list matches the first wheel's current entry before its value is read.
        List<?> secondItems = provider.provideSecondData(first);
        fillWheel(secondWheel, secondItems);
        int second = secondWheel.getValue();
        // changed carries down the wheels: when the first wheel moves from 0 to 1 while the second
        // stays at 0, the second and third are still reported, because index 0 now names an entry
        // from a different list.
        changed = changed || second != wheeledSecond;
        if (changed) {
            wheeledSecond = second;
            if (onWheelListener != null) {
                onWheelListener.onSecondWheeled(second, nameOf(itemAt(secondItems, second)));
            }
        }
        if (thirdWheel == null) {
            return;
        }
        // Third data is keyed by both upper indices and asked for only after the second wheel has
        // been refilled and its value read.
        List<?> thirdItems = provider.provideThirdData(first, second);
        fillWheel(thirdWheel, thirdItems);
        int third = thirdWheel.getValue();
        if (changed || third != wheeledThird) {
            wheeledThird = third;
            if (onWheelListener != null) {
                onWheelListener.onThirdWheeled(third, nameOf(itemAt(thirdItems, third)));
            }
        }
    }

    @Override
    protected void onConfirm() {
        selectedFirstIndex = firstWheel.getValue();
        selectedSecondIndex = secondWheel.getValue();
        // With two wheels the saved third index stays 0 and the reported third entry is null, as
        // OnLinkagePickListener describes.
        selectedThirdIndex = thirdWheel == null ? 0 : thirdWheel.getValue();
        Object first = itemAt(firstItems, selectedFirstIndex);
        // The lists are asked for again for the confirmed indices rather than reused from the last
        // refill, so the reported entries match the positions just saved.
        Object second = itemAt(provider.provideSecondData(selectedFirstIndex), selectedSecondIndex);
        Object third = thirdWheel == null ? null
                : itemAt(provider.provideThirdData(selectedFirstIndex, selectedSecondIndex), selectedThirdIndex);
        if (onPickListener != null) {
            onPickListener.onLinkagePicked(first, second, third);
        }
    }
}
