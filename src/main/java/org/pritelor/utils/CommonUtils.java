/*
 * Holds a helper that compares two id lists whatever their order.
 */
package org.pritelor.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonUtils {

    /**
     * 两个id列表包含相同的id（不计顺序）
     */
    public static boolean equalList(List<Long> list1, List<Long> list2) {
        // Sorting copies leaves the callers' lists as they were; [3,1] and [1,3] match, but [1,1]
        // and [1] do not.
        List<Long> sorted1 = new ArrayList<>(list1);
        List<Long> sorted2 = new ArrayList<>(list2);
        Collections.sort(sorted1);
        Collections.sort(sorted2);
        return sorted1.equals(sorted2);
    }
}
