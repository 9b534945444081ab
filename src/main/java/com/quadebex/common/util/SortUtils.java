/*
 * Static helpers that sort Strings with OrderComparator. The array methods sort the passed array
 * in place and return it. sortDistinct copies a Vector into an array, sorts that copy, and builds
 * a new Vector that keeps one value from each run of equal neighbours.
 */
package com.quadebex.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class SortUtils
{
        /**
         * 오름차순으로 정렬하는 메소드 입니다.
         */
        public static final String[] sortAscending(String[] data) {
                return sortWithOrder(data, "ASC");
        }
        
        /**
         * ASC, DESC 에 따라 정렬하여 되돌려 줍니다.
         */
        public static final String[] sortWithOrder(String[] data, String order) {
                // A null or empty order becomes "ASC". OrderComparator also sorts ascending for
                // any value other than "DESC".
                if (order == null || order.equals(""))  order = "ASC";
                
                // Arrays.sort rearranges the caller's array, so the returned reference is that
                // same array.
                java.util.Arrays.sort(data, new OrderComparator(order));
                return data;
        }
        
        /**
         * Vector 에 담겨 있는 문자열을 정렬하여 Distinct 처리하여 주는 메소드입니다. (첫 번째가 아닌 공백값은 제거됩니다.)
         */
        public static final Vector sortDistinct (Vector vec, String order) {
                Vector sortedvec = null;
                
                // A null or empty Vector returns null rather than an empty Vector.
                if (vec != null && vec.size() > 0) {
                        if (order == null || order.equals("")) order = "ASC";
                        
                        sortedvec = new Vector();
                        
                        // Sorting this copy leaves the order of the input Vector untouched.
                        Object[] values = new Object[vec.size()];
                        for(int i = 0; i < vec.size(); i++) {
                                values[i] = vec.elementAt(i);
                        }

                        Arrays.sort(values, new OrderComparator(order));
                        List list = Arrays.asList(values);
                        
                        String temp = "";
                        
                        for(int idx = 0; idx < list.size(); ++idx) {
                                // Only neighbours are compared through temp. For example, ASC
                                // {"b","","a","b"} sorts to {"","a","b","b"} and yields
                                // {"","a","b"}. Each element is cast to String, so a non-String
                                // element throws ClassCastException here.
                                if (idx > 0 && ((String)list.get(idx)).equals("")) {
                                        // skip blank values after the first element
                                }
                                else if ((idx==0 && ((String)list.get(idx)).equals("")) || !temp.equals((String)list.get(idx))) {
                                        // temp starts as "", so without the idx==0 test a leading
                                        // blank would match it and be dropped.
                                        temp = (String)list.get(idx);
                                        sortedvec.addElement(temp);
                                }
                        }
                }
                
                return sortedvec;
        }
}
