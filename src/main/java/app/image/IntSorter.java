/*
 * Sorts an int array in place and returns its distinct values, ascending, as a raw list of
 * Integer. quickSort leaves ranges of five or fewer elements unsorted, and insertionSort then
 * finishes cheaply.
 */
package app.image;

import java.util.ArrayList;

public class IntSorter {

	public final static ArrayList sortedUnique(int[] intArr) {
		
		ArrayList arrResult = null;
		
		try {
			
			// This reorders the caller's own array.
			quickSort(intArr, 0, intArr.length-1);
			insertionSort(intArr, 0, intArr.length-1);
			
			arrResult = new ArrayList();
			// An empty array throws here; the catch then returns the empty list, while a null
			// array returns null.
			arrResult.add(new Integer(intArr[0]));
			
			for (int i = 1; i < intArr.length; i++) {
				if(arrResult.contains(new Integer(intArr[i])) == false) arrResult.add(new Integer(intArr[i]));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return arrResult;
	}
	


	private static void quickSort(int[] a, int lower, int upper) {
		if((upper - lower) > 4) {
			
			int low  = lower;
			int high = upper - 1;
			int mid  = (upper + lower) / 2;
			
			// Median-of-three leaves a[lower] <= pivot <= a[upper], which stops both inner scans
			// without bounds checks.
			if(a[low] > a[mid])   swap(a, low, mid);
			if(a[low] > a[upper]) swap(a, low, upper);
			if(a[mid] > a[upper]) swap(a, mid, upper);
			swap(a, mid, high);
			
			int pivot = a[high];
			while(true) {
				while (a[++low] < pivot);
				while (a[--high] > pivot); 
				
				if (high < low)  break;
				else             swap(a, low, high);
			}
			
			swap(a, low, upper - 1);
			quickSort(a, lower, high);
			quickSort(a, low +1, upper);
		}
	}
	
	private static void swap(int[] a, int index1, int index2) {
		int tmp = a[index1];
		a[index1] = a[index2];
		a[index2] = tmp;
	}
	
	private static void insertionSort(int[] a, int start, int end) {
		
		for (int i = start + 1, j; i <= end; i++) {
			int insertValue = a[i];
			for (j = i; j > start && a[j - 1] > insertValue; j--) {
				a[j] = a[j - 1];
			}
			a[j] = insertValue;
		}
	}
}
