/*
 * Sorts an int array in place, then collects its distinct values in ascending order as Integers;
 * the caller's array is left sorted.
 */
package com.quadebex.common.util;

import java.util.ArrayList;

public class SortedUniqueInts{
	public static final ArrayList uniqueSorted(int[] list){
		ArrayList alist=null;
		try
		{
        	// quickSort leaves ranges of five or fewer elements unsorted and insertionSort
        	// finishes them; {5,3,5,1} ends as [1, 3, 5].
        	quickSort(list,0, list.length-1);
			insertionSort(list,0,list.length-1);
			alist = new ArrayList(); 
			// An empty array throws here and an empty list is returned; a null array fails
			// earlier, returning null.
			alist.add(new Integer(list[0]));
			for(int i = 1; i < list.length; i++){ 
				if(!alist.contains(new Integer(list[i]))) { 
					alist.add(new Integer(list[i])); 
				} 
			}			
		}catch (Exception e){ 
			e.printStackTrace();
		}
		return(alist);
	}
    private static void  quickSort(int[] list, int low, int high){
        // Median of three leaves the smallest at low and the largest at high as scan sentinels,
        // and the pivot at high-1.
        if((high-low)>4) {
        	int mid=(high+low)/2;
        	if( list[low]>list[mid]) {swap(list,low,mid);}
        	if( list[low]>list[high]) {swap(list,low,high);}
        	if( list[mid]>list[high]) {swap(list,mid,high);}
        	int pivot=high-1;
        	swap(list,mid,pivot);
        	int i=low;
        	int j=high-1;
        	int pivotValue=list[pivot];
        	while(true){
        		while(list[++i]<pivotValue); // find first from left
        		while(list[--j]>pivotValue); // find first from right
        		if(j < i) break;
        		swap(list,i,j);
        	}
        	swap(list,i,high-1);
		    quickSort(list,low,j);// recursive left side
		    quickSort(list,i+1,high);// recursive right side
		}
    }
    private final static void swap(int[] list,int a,int b) {
    	int temp=list[a];
    	list[a]=list[b];
    	list[b]=temp;
    }
    private static void  insertionSort(int[] list, int low, int high)
    {
    	for(int p=low+1;p<=high;p=p+1) {
    		int tmp=list[p];
    		int j = p;
    		while((j>low)&& list[j-1]>tmp){
    			list[j]=list[j-1];
    			j=j-1;
    		}
    		list[j]=tmp;
    	}
    }
 }
