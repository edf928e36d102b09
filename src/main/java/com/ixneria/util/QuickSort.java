/*
 * Sorts an ObjectDataBean array in place by ascending posZ with a recursive quicksort that uses a
 * middle pivot. sort stores the array and its length in fields that quicksort and exchange then
 * share, so one instance must not sort two arrays at once.
 */
package com.ixneria.util;

import com.ixneria.engine.alpha.ObjectDataBean;

public class QuickSort {

    private ObjectDataBean[] objects;
    private int count;

    // Sorts the given array in place by ascending posZ.
    public ObjectDataBean[] sort( ObjectDataBean[] values ) {

        // An empty array would make quicksort(0, -1) read objects[0] and fail.
        if ( values == null || values.length == 0 ) return values;

        objects = values;
        count = values.length;
        quicksort(0, count - 1);
        return objects;
    }

    private void quicksort(int low, int high) {

        int nLowerIndex = low;
        int nHigherIndex = high;
        // Writing low + (high - low) / 2 keeps the index from overflowing; for low 4 and high 9 it
        // gives 6.
        float fPivot = objects[low + (high -low) / 2].posZ;

        while (nLowerIndex <= nHigherIndex) {
            while (objects[nLowerIndex].posZ < fPivot) {
                nLowerIndex++;
            }
            while (objects[nHigherIndex].posZ > fPivot) {
                nHigherIndex--;
            }
            if (nLowerIndex <= nHigherIndex) {
                exchange(nLowerIndex, nHigherIndex);
                nLowerIndex++;
                nHigherIndex--;
            }
        }
        // After the loop, nHigherIndex is below nLowerIndex, so the two ranges do not overlap.
        if (low < nHigherIndex)
            quicksort(low, nHigherIndex);

        if (nLowerIndex < high)
            quicksort(nLowerIndex, high);
    }

    private void exchange(int i, int j) {
        ObjectDataBean objToSwap = objects[i];
        objects[i] = objects[j];
        objects[j] = objToSwap;
    }
}
