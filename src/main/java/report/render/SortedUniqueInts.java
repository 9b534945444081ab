/*
 * Sorts with a median-of-three quicksort that leaves ranges of five or fewer elements unsorted,
 * then finishes them with a single insertion sort. Distinct values are then copied in order into a
 * list of Integer.
 */
package report.render;

import java.util.ArrayList;

/**
 * Sorts an int array in place and returns its distinct values in ascending order.
 */
public class SortedUniqueInts
{
    public SortedUniqueInts()
    {
    }

    public static final ArrayList sortedUnique(int ns[])
    {
        // An empty array gets past the sorts, and ns[0] then throws inside the try, so an empty
        // list is returned; a null array makes ns.length throw before result is set, so null is
        // returned.
        ArrayList result = null;
        try
        {
            quickSort(ns, 0, ns.length - 1);
            insertionSort(ns, 0, ns.length - 1);
            result = new ArrayList();
            result.add(new Integer(ns[0]));
            for(int i = 1; i < ns.length; i++)
                if(!result.contains(new Integer(ns[i])))
                    result.add(new Integer(ns[i]));

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    private static void quickSort(int ns[], int low, int high)
    {
        // Ranges of five or fewer elements are left for insertionSort to finish.
        if(high - low > 4)
        {
            int middle = (high + low) / 2;
            if(ns[low] > ns[middle])
                swap(ns, low, middle);
            if(ns[low] > ns[high])
                swap(ns, low, high);
            if(ns[middle] > ns[high])
                swap(ns, middle, high);
            // The pivot is parked at high - 1; ns[low] <= pivot and ns[high] >= pivot stop both
            // inner scans inside the range.
            swap(ns, middle, high - 1);
            int x = ns[high - 1];
            int pos1 = low;
            int pos2 = high - 1;
            do
            {
                do
                    pos1++;
                while(ns[pos1] < x);
                do
                    pos2--;
                while(ns[pos2] > x);
                if(pos2 >= pos1)
                    swap(ns, pos1, pos2);
                else
                {
                    // Moves the pivot to its final slot at pos1 and then sorts the two sides
                    // around it.
                    swap(ns, pos1, high - 1);
                    quickSort(ns, low, pos2);
                    quickSort(ns, pos1 + 1, high);
                    return;
                }
            } while(true);
        }
    }

    private static void swap(int ns[], int pos1, int pos2)
    {
        int x = ns[pos1];
        ns[pos1] = ns[pos2];
        ns[pos2] = x;
    }

    private static void insertionSort(int ns[], int low, int high)
    {
        for(int j = low + 1; j <= high; j++)
        {
            int m = ns[j];
            int k;
            for(k = j; k > low && ns[k - 1] > m; k--)
                ns[k] = ns[k - 1];

            ns[k] = m;
        }

    }
}
