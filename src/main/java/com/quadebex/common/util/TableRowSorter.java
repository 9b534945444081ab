/*
 * Sorts a table of String rows in place by several keys, each a 1-based column with an ascending
 * or descending order. getDatum normalises the keys, then sorts once per key from last to first.
 * Each pass runs a median-of-three quickSort and then an insertionSort over the full range. Ties
 * are broken by a per-pass rank array that is rebuilt from current positions and swapped with the
 * rows, which keeps each pass stable so earlier keys take priority. An optional source object's
 * public stopflag field is polled so a caller can abandon the sort.
 */
package com.quadebex.common.util;

import java.lang.reflect.Field;
import java.util.Vector;

public class TableRowSorter {
  /**
   * Sorted in place; getDatum returns this same array.
   */
  public String[][] rows;
  /**
   * Each element is a String[] of {1-based column number, order}; an order of "DESC" in any case
   * sorts descending, and the first key is the primary one.
   */
  public Vector sortKeys;
  
  // tie-breaker ranks of the current pass, keeping earlier key orders stable
  public int[] originalIndex = null;
  /**
   * Base ranks from initIndexes: for three rows ascendingIndex is {1,2,3} and descendingIndex is
   * {3,2,1}.
   */
  public int[] ascendingIndex = null;
  public int[] descendingIndex = null;
  
  /**
   * Object polled for a public boolean field named stopflag; when that field reads true, sorting
   * stops early.
   */
  public Object stopSource = null;
  public Field stopField = null;
  

  public TableRowSorter(String[][] rows, Vector sortKeys) {
    this(null, rows, sortKeys);
  }
  
  public TableRowSorter(Object source, String[][] rows, Vector sortKeys) {
    this.rows = rows;
    if(sortKeys == null) sortKeys = new Vector();
    this.sortKeys = sortKeys;
    this.stopSource = source;
    
    if(this.stopSource != null) {
      try {
        // Fails silently when the class has no public stopflag field, leaving stopField null so no
        // stop checks run.
        this.stopField = source.getClass().getField("stopflag");
      }
      catch(Exception e) {}
    }
    
    // With null rows the rank arrays stay null, which is harmless because getDatum returns null
    // before using them.
    if(rows != null) initIndexes(rows.length);
  }
  
  public final String[][] getDatum () {
    if (rows == null) return (String[][])null;
    
    String[][] result = (String[][])null;
    
    int rowsLen = 0;
    
    String[][] sort = normalizeKeys(sortKeys);

    boolean isNumber = false;
      
    // Keys run from last to first. Each pass sorts every row by one key and breaks ties by the
    // order the previous pass left, so the first key ends up primary.
    for (int i = (sort.length - 1); i >= 0; i--) {
      try {
        if(stopSource != null && stopField != null) {
          // A true stopflag returns null, although the rows may already be partly rearranged in
          // place.
          if(stopField.getBoolean(stopSource)) return (String[][])null;
        }
      }
      catch(Exception e) {}
      
      // Ranks are taken fresh from positions each pass, so they encode the order the previous pass
      // produced.
      originalIndex = indexFor(sort[i][1]);
      isNumber = AxisRenderer.isNumericColumn(rows, Integer.parseInt(sort[i][0]));

      // quickSort leaves short ranges unsorted, and the insertionSort over the full range then
      // completes the order.
      quickSort(0, rows.length - 1, Integer.parseInt(sort[i][0]), sort[i][1], isNumber);
      insertionSort(0, rows.length - 1, Integer.parseInt(sort[i][0]), sort[i][1], isNumber);
    }
    
    return rows;
  }
  
  /**
   * Returns a copy so that swaps during a pass leave the base arrays intact for later passes.
   * Descending ranks give earlier rows higher ranks, and the DESC comparisons put higher ranks
   * first on ties, so earlier rows still come first.
   */
  public final int[] indexFor (String order) {
    int[] result = (int[])null;
    if(order.equals("1")) {
      result = descendingIndex.clone();
    }
    else { // ASC
      result = ascendingIndex.clone();
    }
    
    return result;
  }
  
  public final void initIndexes (int len) {
    descendingIndex = new int[len];
    ascendingIndex = new int[len];
    
    for(int i = 0;i < len;i++) {
      descendingIndex[i] = len - i;
      ascendingIndex[i] = i + 1;
    }
  }
  
  /**
   * Turns each column into a 0-based string ("3" becomes "2") and each order into "1" or "0". The
   * String[] objects in keyList are copied, not rewritten, so the same keys serve every call.
   */
  private final String[][] normalizeKeys (Vector keyList) {
    int size = keyList.size();
    String[][] keys = new String[size][2];
    
    for(int i=0; i < size; i++) {
      keys[i] = ((String[])keyList.elementAt(i)).clone();
      
      // A non-numeric column string throws NumberFormatException out of getDatum.
      keys[i][0] = Integer.parseInt(keys[i][0]) - 1 + "";
      keys[i][1] = orderFlag(keys[i][1]);
    }
    
    return keys;
  }
  
  private final String orderFlag (String order) {
    String result = "0";
    
    // Case-insensitive, so "desc" also maps to "1"; every other order, "ASC" included, maps to
    // "0".
    if(order.toUpperCase().equals("DESC")) {
      result = "1";
    }
    
    return result; 
  }
  
  
  // median-of-three quicksort; ranges of four or fewer rows are left for insertionSort
  private void quickSort (int lo, int hi, int col, String order, boolean isNumber)
  {
    int i, j;
    
    String pivot;
    int pivotRank;

    int len = hi - lo;

    // Returns when hi - lo is 4 or less; for example, lo = 0, hi = 4 spans five rows and is left
    // to insertionSort.
    if (len <= 4) return;

    // For example, lo = 0 and hi = 9 give mi = 4.
    int mi = (hi + lo) / 2;      
    
    if(order.equals("1")) {
      if(isNumber) {
        // Three compare-and-swaps put lo, mi and hi in target order; for DESC the values 1, 5, 3
        // become 5, 3, 1. The < operator unboxes the Doubles, but == would compare object
        // identity, hence doubleValue() for equality. Ranks are distinct, so no two rows compare
        // equal.
        if((new Double(rows[lo][col]) < new Double(rows[mi][col])) || ((new Double(rows[lo][col]).doubleValue() == new Double(rows[mi][col]).doubleValue()) && (originalIndex[lo] < originalIndex[mi]))) {
          swap(lo, mi);
        }
        if((new Double(rows[lo][col]) < new Double(rows[hi][col])) || ((new Double(rows[lo][col]).doubleValue() == new Double(rows[hi][col]).doubleValue()) && (originalIndex[lo] < originalIndex[hi]))) {
          swap(lo, hi);
        }
        if((new Double(rows[mi][col]) < new Double(rows[hi][col])) || ((new Double(rows[mi][col]).doubleValue() == new Double(rows[hi][col]).doubleValue()) && (originalIndex[mi] < originalIndex[hi]))) {
          swap(mi, hi);
        }
  
        i = lo;
        j = hi - 1;

        // The median is parked at hi - 1 as the pivot. rows[lo] then stops the downward scan, and
        // the pivot, never ordered after itself, stops the upward scan.
        swap(mi, j);
  
        pivot = rows[j][col];
        pivotRank = originalIndex[j];

        while (true) {
          while (new Double(rows[++i][col]) > new Double(pivot) || ((new Double(rows[i][col]).doubleValue() == new Double(pivot).doubleValue()) && (originalIndex[i] > pivotRank))) ;
          while (new Double(rows[--j][col]) < new Double(pivot) || ((new Double(rows[j][col]).doubleValue() == new Double(pivot).doubleValue()) && (originalIndex[j] < pivotRank))) ;
          
          // Once the scans cross, i is the first slot that belongs after the pivot.
          if (j < i) break;
    
          swap(i, j);
        }
      }
      else {
        if((rows[lo][col].compareTo(rows[mi][col]) < 0) || (rows[lo][col].compareTo(rows[mi][col]) == 0 && originalIndex[lo] < originalIndex[mi])) {
          swap(lo, mi);
        }
        if((rows[lo][col].compareTo(rows[hi][col]) < 0) || (rows[lo][col].compareTo(rows[hi][col]) == 0 && originalIndex[lo] < originalIndex[hi])) {
          swap(lo, hi);
        }
        if((rows[mi][col].compareTo(rows[hi][col]) < 0) || (rows[mi][col].compareTo(rows[hi][col]) == 0 && originalIndex[mi] < originalIndex[hi])) {
          swap(mi, hi);
        }
  
        i = lo;
        j = hi - 1;

        swap(mi, j);
  
        pivot = rows[j][col];
        pivotRank = originalIndex[j];

        while (true) {
          while (rows[++i][col].compareTo(pivot) > 0 || (rows[i][col].compareTo(pivot) == 0 && originalIndex[i] > pivotRank)) ;
          while (rows[--j][col].compareTo(pivot) < 0 || (rows[j][col].compareTo(pivot) == 0 && originalIndex[j] < pivotRank)) ;
          
          if (j < i) break;
    
          swap(i, j);
        }        
      }
    }
    else {// ASC
      // Mirror of the DESC branch with the comparisons reversed, so smaller values come first and
      // smaller ranks win ties.
      if(isNumber) {
        if((new Double(rows[lo][col]) > new Double(rows[mi][col])) || ((new Double(rows[lo][col]).doubleValue() == new Double(rows[mi][col]).doubleValue()) && (originalIndex[lo] > originalIndex[mi]))) {
          swap(lo, mi);
        }
        if((new Double(rows[lo][col]) > new Double(rows[hi][col])) || ((new Double(rows[lo][col]).doubleValue() == new Double(rows[hi][col]).doubleValue()) && (originalIndex[lo] > originalIndex[hi]))) {
          swap(lo, hi);
        }
        if((new Double(rows[mi][col]) > new Double(rows[hi][col])) || ((new Double(rows[mi][col]).doubleValue() == new Double(rows[hi][col]).doubleValue()) && (originalIndex[mi] > originalIndex[hi]))) {
          swap(mi, hi);
        }

        i = lo;
        j = hi - 1;


        swap(mi, j);

        pivot = rows[j][col];
        pivotRank = originalIndex[j];

        while (true) {
          while (new Double(rows[++i][col]) < new Double(pivot) || ((new Double(rows[i][col]).doubleValue() == new Double(pivot).doubleValue()) && (originalIndex[i] < pivotRank))) ;
          while (new Double(rows[--j][col]) > new Double(pivot) || ((new Double(rows[j][col]).doubleValue() == new Double(pivot).doubleValue()) && (originalIndex[j] > pivotRank))) ;

          if (j < i) break;

          swap(i, j);
        }
      }
      else {
        if((rows[lo][col].compareTo(rows[mi][col]) > 0) || (rows[lo][col].compareTo(rows[mi][col]) == 0 && originalIndex[lo] > originalIndex[mi])) {
          swap(lo, mi);
        }
        if((rows[lo][col].compareTo(rows[hi][col]) > 0) || (rows[lo][col].compareTo(rows[hi][col]) == 0 && originalIndex[lo] > originalIndex[hi])) {
          swap(lo, hi);
        }
        if((rows[mi][col].compareTo(rows[hi][col]) > 0) || (rows[mi][col].compareTo(rows[hi][col]) == 0 && originalIndex[mi] > originalIndex[hi])) {
          swap(mi, hi);
        }
  
        i = lo;
        j = hi - 1;

        swap(mi, j);
  
        pivot = rows[j][col];
        pivotRank = originalIndex[j];

        while (true) {
          while (rows[++i][col].compareTo(pivot) < 0 || (rows[i][col].compareTo(pivot) == 0 && originalIndex[i] < pivotRank)) ;
          while (rows[--j][col].compareTo(pivot) > 0 || (rows[j][col].compareTo(pivot) == 0 && originalIndex[j] > pivotRank)) ;

          if (j < i) break;
    
          swap(i, j);
        }
      }
    }

    // Moves the pivot from hi - 1 into slot i, its final place; the recursion covers lo..j and
    // i+1..hi around it.
    swap(i, hi-1);

    quickSort(lo, j, col, order, isNumber);
    quickSort(i+1, hi, col, order, isNumber);
  }
  
  private void swap (int a, int b) {
    String[] row = null;
    
    // Rows and ranks move together so that each row keeps its tie-breaker.
    row = rows[a]; rows[a] = rows[b]; rows[b] = row;
    
    int rank = originalIndex[a];
    originalIndex[a] = originalIndex[b];
    originalIndex[b] = rank;
  }
  
  private void insertionSort (int lo, int hi, int col, String order, boolean isNumber)
  {
    int i, j, rank;
    String value;

    // Each row is held in savedRow while earlier rows that order after it shift one slot right;
    // the row then drops into the gap. The stop flag is polled once per row.
    for (i = lo+1; i <= hi; i++) {
      try {
        if(stopSource != null && stopField != null) {
          if(stopField.getBoolean(stopSource)) return;
        }
      }
      catch(Exception e) {}
      
      value = rows[i][col];
      rank = originalIndex[i];
      String[] savedRow = rows[i];
      int savedRank = originalIndex[i];
      j = i;
      
      if(order.equals("1")) {
        if(isNumber) {
          // DESC shifts rows with a smaller value, or an equal value and a lower rank, so higher
          // ranks stay first on ties.
          while (j > lo && (new Double(rows[j-1][col]) < new Double(value) || ((new Double(rows[j-1][col]).doubleValue() == new Double(value).doubleValue()) && (originalIndex[j-1] < rank)))) {
            rows[j] = rows[j-1];
            originalIndex[j] = originalIndex[j-1];
            j--;
          }
        }
        else {
          while (j > lo && (rows[j-1][col].compareTo(value) < 0 || (rows[j-1][col].compareTo(value) == 0 && originalIndex[j-1] < rank))) {
            rows[j] = rows[j-1];
            originalIndex[j] = originalIndex[j-1];
            j--;
          }
        }
      }
      else {//ASC
        if(isNumber) {
          while (j > lo && (new Double(rows[j-1][col]) > new Double(value) || ((new Double(rows[j-1][col]).doubleValue() == new Double(value).doubleValue()) && (originalIndex[j-1] > rank)))) {
            rows[j] = rows[j-1];
            originalIndex[j] = originalIndex[j-1];
            j--;
          }
        }
        else {
          while (j > lo && (rows[j-1][col].compareTo(value) > 0 || (rows[j-1][col].compareTo(value) == 0 && originalIndex[j-1] > rank))) {
            rows[j] = rows[j-1];
            originalIndex[j] = originalIndex[j-1];
            j--;
          }
        }
      }
      
      // For example, ASC values 2, 3, 1 at i = 2 shift 3 and 2 right, and 1 lands at j = 0.
      rows[j] = savedRow;
      originalIndex[j] = savedRank;
    }
  }
}
