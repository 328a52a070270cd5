/*
 * Turns a comparison result into one for the chosen sort order by multiplying it by +1 or -1.
 */
package com.ec.bpm.util;

public enum SortingDirection {
    Ascending(+1), Descending(-1);

    private int compareResultConvertVal;

    private SortingDirection(int compareResultConvertVal) {
        this.compareResultConvertVal = compareResultConvertVal;
    }

    private int getCompareResultConvertVal() {
        return compareResultConvertVal;
    }

    /**
     * Example: a comparison result of 3 becomes -3 under Descending, which reverses the order, and
     * 0 stays 0.
     */
    public int apply(int result) {
        return result * getCompareResultConvertVal();
    }
}
