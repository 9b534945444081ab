/*
 * Compares two String values numerically when both parse as doubles and as text otherwise, with
 * nulls placed after non-null values. An order of "DESC" negates every result, the null cases
 * included.
 */
package com.quadebex.common.util;

public class OrderComparator implements java.util.Comparator
{
        /**
         * 1 for ascending and -1 for descending; multiplying by it reverses each comparison.
         */
        private int sign;

        public OrderComparator(String order)
        {
                // Only the exact, case-sensitive "DESC" sorts descending; every other order sorts
                // ascending, and a null order throws NullPointerException.
                if (order.equals("DESC")) {
                        this.sign = - 1;
                } else {
                        this.sign = 1;
                }
        }

        @Override
        public final int compare(Object o1, Object o2)
        {
                int result = 0;

                // Any other exception, such as a ClassCastException for a non-String argument,
                // leaves result at 0, so the pair counts as equal.
                try {
                        if (o1 == null && o2 == null)
                                result = 0;
                        else if (o1 == null)
                                result = 1;
                        else if (o2 == null)
                                result = - 1;
                        else {
                                String s1 = (String) o1;
                                String s2 = (String) o2;

                                try {
                                        // If either string fails to parse, the whole pair falls
                                        // back to String.compareTo. So "10" against "9" gives 1,
                                        // but "10" against "9x" compares as text and gives -1.
                                        double d1 = new Double(s1).doubleValue();
                                        double d2 = new Double(s2).doubleValue();

                                        if (d1 > d2)
                                                result = 1;
                                        else if (d1 == d2)
                                                result = 0;
                                        else
                                                result = - 1;
                                } catch (Exception e) {
                                        result = s1.compareTo(s2);
                                }
                        }

                        // Under DESC the null cases flip too, so nulls come first.
                        result = result * this.sign;
                } catch (Exception e) {
                        // DO NOTHING
                }

                return result;
        }
}
