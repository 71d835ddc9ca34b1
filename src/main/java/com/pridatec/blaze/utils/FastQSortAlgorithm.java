package com.pridatec.blaze.utils;

import java.util.Vector;

// Median-of-three quicksort on sub-ranges, finished by an insertion sort
// over the whole array. An optional second array is reordered in step.

public class FastQSortAlgorithm
{

    // Median-of-three quicksort; ranges of M elements or fewer are left
    // for the insertion sort.
    private static void QuickSort(Comparable[] a, Object[] b, int l, int r) 
    {
	//     cutoff to insertion sort; must be >= 1
	int M = 4;
        int i;
        int j;
	// sort variables
        Comparable v;
        // Only ranges with r-l of at least 5 (six or more elements) are partitioned. Smaller
        // ranges are left unsorted for the final insertion sort.
        if (((r-l) - M) > 0)
	{    
            // After these three swaps a[l] <= a[i] <= a[r]. The two ends then stop the inner
            // scans, so those loops need no bounds checks.
            i = (r+l)/2;
            if (a[l].compareTo(a[i]) > 0) 
            { 
                swap(a, b, l, i);
            } // Tri-Median Methods!
            if (a[l].compareTo(a[r]) > 0) 
            {
                swap(a, b, l, r);
            }
            if (a[i].compareTo(a[r]) > 0) 
            { 
                swap(a, b, i, r);
            }
            // The median pivot is parked at r-1, so the scans only have to cover l+1 to r-2.
            j = r-1; 
            swap(a, b, i, j);
            i = l; 
            v = a[j];
            while(true) 
            { 
                // The left scan stops at a[r-1] at the latest, since the pivot is not less than
                // itself. The right scan stops at a[l], which is not greater than the pivot.
                while (a[++i].compareTo(v) < 0) 
                { // moves the left finger right
                }
                while (a[--j].compareTo(v) > 0) 
                { // moves the right finger left
                }
                if (j < i) 
                {// checks if the scan has crossed
                    // and quits the while loop
                    break;
                }
                swap(a, b, i, j); // a[i] with a[j]
            }
            // This swap moves the pivot to index i, its final position, so both recursive calls
            // leave index i out.
            swap(a, b, i, r-1);// Puts partition in
            // its proper place.
            QuickSort(a, b, l, j);
            QuickSort(a, b, i+1, r);
	}
    }

    // Same as QuickSort, but orders the elements in descending order.
    private static void QuickSortDescending(Comparable[] a, Object[] b, int l, int r) 
    {
	//     cutoff to insertion sort; must be >= 1
	int M = 4;
        int i;
        int j;
	// sort variables
        Comparable v;
        if (((r-l) - M) > 0) 
	{    
            // Mirror of QuickSort: after these swaps a[l] >= a[i] >= a[r], and those ends stop the
            // reversed scans.
            i = (r+l)/2;
            if (a[l].compareTo(a[i]) < 0) // Reversed comparison for descending order.
            { 
                swap(a, b, l, i);
            } // Tri-Median Methods!
            if (a[l].compareTo(a[r]) < 0) // Reversed comparison for descending order.
            {
                swap(a, b, l, r);
            }
            if (a[i].compareTo(a[r]) < 0) // Reversed comparison for descending order.
            { 
                swap(a, b, i, r);
            }
            j = r-1; 
            swap(a, b, i, j);
            i = l; 
            v = a[j];
            for(;;) 
            { 
                while (a[++i].compareTo(v) > 0) // Reversed comparison for descending order.
                { // moves the left finger right
                }
                while (a[--j].compareTo(v) < 0) // Reversed comparison for descending order.
                { // moves the right finger left
                }
                if (j < i) 
                {// checks if the scan has crossed
                    // and quits the while loop
                    break;
                }
                swap(a, b, i, j); // a[i] with a[j]
            }
            swap(a, b, i, r-1);// Puts partition in
            // its proper place.
            QuickSortDescending(a, b, l, j);
            QuickSortDescending(a, b, i+1, r);
	}
    }

    /**
     * Every swap of a is repeated on b when b is given, which keeps the two arrays paired by
     * index.
     */
    private static void swap (Comparable[] a, Object[] b, int i, int j) 
    {
        Comparable T;
        T = a[i]; 
        a[i] = a[j]; 
        a[j] = T;
        if ( b != null) 
        { // b must have the same length as a
            Object T2;
            T2 = b[i];
            b[i] = b[j];
            b[j] = T2;
        }
    }	

    // *********************************************
    // InsertionSort
    // *********************************************
    // This method implements an insertion sort.  In order to maintain 
    // a similarity with the QuickSort algorithm it uses the same 
    // configuration of variables as the QuickSort Algorithm.
    private static void InsertionSort (Comparable[] a, Object[] b, int lo0, int hi0) 
    {
        // index variables
        int i;
        int j;
        // sort variables
        Comparable v;
        Object v2 = null;
        // QuickSort leaves only short unsorted runs, and elements move only within them. This pass
        // therefore does little work, but it is what makes the result fully ordered.
        for (i = lo0+1; i <= hi0; i++) 
        {
            v = a[i];			
            if (b != null)  
            {
                v2 = b[i];
            }
            j = i;
            // There is no sentinel here, so j > lo0 keeps the scan inside the range. The strict
            // comparison leaves equal keys in their current order.
            while ((j > lo0) && (a[j-1].compareTo(v) > 0)) 
            {
                a[j] = a[j-1];						
                if (b != null)
                { 
                    b[j] = b[j-1];
                }
                j--;
            }
            a[j] = v; 
            if (b != null) 
            {
                b[j] = v2;
            }
        }
    }

    private static void InsertionSortDescending (Comparable[] a, Object[] b, int lo0, int hi0) 
    {
        // index variables
        int i;
        int j;
        // sort variables
        Comparable v;
        Object v2 = null;
        for (i = lo0+1; i <= hi0; i++) 
        {
            v = a[i];			
            if (b != null)  
            {
                v2 = b[i];
            }
            j = i;
            // Mirror of InsertionSort: larger values shift to the front.
            while ((j > lo0) && (a[j-1].compareTo(v) < 0)) // reversed comparison for descending order.
            {
                a[j] = a[j-1];						
                if (b != null)
                { 
                    b[j] = b[j-1];
                }
                j--;
            }
            a[j] = v; 
            if (b != null) 
            {
                b[j] = v2;
            }
        }
    }			

    /*
     * Sorts the array a in ascending order and returns it.
     */
    public static Object[] sort (Comparable[] a) 
    {
        return sort(a, null);
    }

    /*
     * This method bases its input parameters on a lightweight wrapper object type
     * that allows numeric object to be treated generically.  The Comparable interface
     * defines the compareTo method to perform quick comparisons between object types
     * and determine their orienting relative true magnitude.
     * The sort method is called as follows:
     *
     * Comparable[] magnitude = FastQSortAlgorithm.createComparableArray(primitiveArray);
     * Object[] numb = FastQSortAlgorithm.sort(magnitude, indexArray);
     *
     * where the magnitude array holds the values by which the elements of the
     * index array are ordered.  Every swap in the magnitude array is repeated on
     * the index array.  Without an index array:
     *
     * Object[] numb = FastQSortAlgorithm.sort(magnitude);
     *
     * Both arrays are sorted in place. The index array is returned if given,
     * otherwise the magnitude array; null if a is null or the lengths differ.
     */
    public static Object[] sort (Comparable[] a, Object[] b) 
    {
        // A null a, or a b of a different length, returns null and sorts nothing. An empty a
        // passes r = -1, so both sorts do nothing and the empty array is returned.
        if ((a != null) && ((b == null) || (a.length == b.length))) 
        {
            // do quick sort in recursive sub-parts
            QuickSort (a, b, 0, a.length-1);
            // do insertion sort on whole for get the right order
            InsertionSort (a, b, 0, a.length-1);
            if (b != null) 
            {
                return b;
            }
            else 
            {
                return a;
            }
        } 
        else 
        {
            return null;
        }
    }

    /*
     * Sorts the array a in descending order and returns it.
     */
    public static Object[] sortDescending (Comparable[] a) 
    {
        return sortDescending(a, null);
    }

    /* ************************************************* */
    /* sortDescending */
    /* ************************************************* */
    /*
     * Works like sort(Comparable[], Object[]), but the values are sorted
     * in descending order:
     *
     * Comparable[] magnitude = FastQSortAlgorithm.createComparableArray(primitiveArray);
     * Object[] numb = FastQSortAlgorithm.sortDescending(magnitude, indexArray);
     *
     * or without an index array:
     *
     * Object[] numb = FastQSortAlgorithm.sortDescending(magnitude);
     */			
    public static Object[] sortDescending (Comparable[] a, Object[] b) 
    {
        // Same checks and empty-array behaviour as sort(Comparable[], Object[]).
        if ((a != null) && ((b == null) || (a.length == b.length))) 
        {
            // do quick sort in recursive sub-parts
            QuickSortDescending (a, b, 0, a.length-1);
            // do insertion sort on whole for get the right order
            InsertionSortDescending (a, b, 0, a.length-1);
            if (b != null) 
            {
                return b;
            }
            else 
            {
                return a;
            }
        } 
        else 
        {
            return null;
        }
    }


    /*
     * This method takes in an array of Strings and returns
     * the array of the strings converted into all lowercase
     * letters.
     */

    public static String[] createCaseInsensitiveArray(String[] array)
    {
        if ( array == null )				
           return null;

        String[] caseInsensitiveArray = new String[array.length];
        if ( caseInsensitiveArray.length == 0 )
           return caseInsensitiveArray;
				
        for ( int index = 0;	index < caseInsensitiveArray.length; index++ )
           caseInsensitiveArray[index] = array[index].toLowerCase();
			
        return caseInsensitiveArray;		
    }

    /*
     * The following methods take in an array of the primitive data types
     * which have a natural ordering and return an array of the corresponding
     * Java object wrapper type so that the FastQSortAlgorithm can be used on
     * that data type. In other words, these methods set up a parallel array
     * from which the original array can be reordered by calling sort (or
     * sortDescending) using this parallel array and the original array
     * as parameters.
     */

    public static Comparable[] createComparableArray(int[] array)
    {
        if ( array == null ) 
            return null;
        // The boxed values stay in the same order as the input, so index k of the result matches
        // index k of array.
        Integer[] comparableArray = new Integer[array.length];
        if (comparableArray.length == 0)
            return comparableArray;
        for ( int index = 0; index < comparableArray.length; index++ )
            comparableArray[index] = new Integer(array[index]);
        return comparableArray;
    }			

    public static Comparable[] createComparableArray(long[] array)
    {
        if ( array == null ) 
            return null;
        Long[] comparableArray = new Long[array.length];
        if (comparableArray.length == 0)
            return comparableArray;
        for ( int index = 0; index < comparableArray.length; index++ )
            comparableArray[index] = new Long(array[index]);
        return comparableArray;
    }			

    public static Comparable[] createComparableArray(float[] array)
    {
        if ( array == null ) 
            return null;
        Float[] comparableArray = new Float[array.length];
        if (comparableArray.length == 0)
            return comparableArray;
        for (int index = 0;	index < comparableArray.length; index++)
            comparableArray[index] = new Float(array[index]);
        return comparableArray;
    }

    public static Comparable[] createComparableArray(double[] array)
    {
        if ( array == null ) 
            return null;
        Double[] comparableArray = new Double[array.length];
        if ( comparableArray.length == 0 )
            return comparableArray;
        for ( int index = 0; index < comparableArray.length; index++ )
            comparableArray[index] = new Double(array[index]);
        return comparableArray;
    }	
   

// Removes adjacent duplicates; the input is expected to be sorted.
public static Object[] deDupe(Object[] inputObject)
{
	Vector<Object> retVector = new Vector<Object>();
	// With a single element the loop below never runs, so that element is added here. An empty
	// input returns an empty array.
	if(inputObject.length == 1)
		retVector.add(inputObject[0]);
	// Adds the first element, then each element that differs from the one before it. For example
	// [1,1,2,2,3] gives [1,2,3], but unsorted [1,2,1] stays [1,2,1].
	for(int i=0; i<inputObject.length-1; i++)
	{
		if(i == 0)
			retVector.add(inputObject[i]);
		if(!(inputObject[i].equals(inputObject[i+1])))
			retVector.add(inputObject[i+1]);
	}
	Object[] retObject = new Object[retVector.size()];
	retVector.copyInto(retObject);
	return retObject;
}
    
}
