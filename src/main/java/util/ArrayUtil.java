/*
 * Joins object arrays into one new array whose runtime element type is taken from the first input.
 */
package util;

import java.lang.reflect.Array;

public class ArrayUtil {

    private static Object[] newArrayLike(Object[] array, int size) {
        return (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
    }

    public static Object[] concat(Object[][] arrays) {
        int size = 0;
        for (Object[] a : arrays) {
            size += a.length;
        }
        // Needs at least one input array; with none, arrays[0] throws.
        Object[] res = newArrayLike(arrays[0], size);
        int dst = 0;
        for (int i = 0; i < arrays.length; i++) {
            for(Object item : arrays[i]) {
                res[dst++] = item;
            }
        }
        return res;
    }

}
