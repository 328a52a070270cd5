/*
 * Turns a null-placement choice into a compare result: the stored sign when the null item is on
 * the left, negated when it is on the right.
 */
package com.ec.bpm.util;

public enum  NullSortingOption {

    ConsiderNullAsBiggest(1),
    ConsiderNullAsSmallest(-1);

    private int compareValue;

    NullSortingOption(int compareValue) {
        this.compareValue = compareValue;
    }

    public int getCompareValue(LeftRight nullItem) {
        Guard.argNotNull("nullItem", nullItem);

        return nullItem == LeftRight.Left ? this.compareValue : this.compareValue * -1;
    }


}
