/*
 * Sorts a double array in place and returns that same array.
 */
package com.pridatec.icicilombard.utils;

import java.util.Arrays;

public class SortUtils {
    public static double[] sort(double[] arr){
        Arrays.sort(arr);
        return arr;
    }
}
