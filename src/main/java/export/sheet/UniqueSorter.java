/*
 * Returns the distinct values of an int array in ascending order, sorting the caller's array in
 * place first. A median-of-three quicksort leaves slices of five or fewer elements unsorted, and
 * one insertion-sort pass finishes them.
 */
package export.sheet;

import java.util.ArrayList;

public class UniqueSorter {
  
  /**
   * An empty array yields an empty list, because the failing arr[0] read is caught after the list
   * exists; a null array yields null. For example, {3,1,3,2} gives [1, 2, 3].
   */
  public static final ArrayList uniqueSorted(int[] arr) {
    ArrayList uniqueList = null;
    try {
      quickSort(arr, 0, arr.length - 1);
      insertionSort(arr, 0, arr.length - 1);
      uniqueList = new ArrayList();
      uniqueList.add(new Integer(arr[0]));
      for (int i = 1; i < arr.length; i++) {
        if (!uniqueList.contains(new Integer(arr[i])))
          uniqueList.add(new Integer(arr[i])); 
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return uniqueList;
  }
  
  private static void quickSort(int[] arr, int l, int r) {
    if (r - l > 4) {
      int m = (r + l) / 2;
      if (arr[l] > arr[m])
        swap(arr, l, m); 
      if (arr[l] > arr[r])
        swap(arr, l, r); 
      if (arr[m] > arr[r])
        swap(arr, m, r); 
      // The median is parked at r-1 as pivot, with arr[l] and arr[r] as sentinels that stop the
      // inner scans without bound checks.
      swap(arr, m, r - 1);
      int i = l;
      int j = r - 1;
      int v = arr[j];
      while (true) {
        while (arr[++i] < v);
        
        while (arr[--j] > v);
        
        if (j < i) {
          swap(arr, i, r - 1);
          quickSort(arr, l, j);
          quickSort(arr, i + 1, r);
          break;
        } 
        swap(arr, i, j);
      } 
    } 
  }
  
  private static void swap(int[] arr, int i, int j) {
    int t = arr[i];
    arr[i] = arr[j];
    arr[j] = t;
  }
  
  private static void insertionSort(int[] arr, int l, int r) {
    for (int i = l + 1; i <= r; i++) {
      int v = arr[i];
      int j = i;
      while (j > l && arr[j - 1] > v) {
        arr[j] = arr[j - 1];
        j--;
      } 
      arr[j] = v;
    } 
  }
}
