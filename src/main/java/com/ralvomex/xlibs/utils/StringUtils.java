/*
 * Holds one emptiness check for collections that also accepts null.
 */
package com.ralvomex.xlibs.utils;

import java.util.Collection;

public class StringUtils {

    /**
     * null 或没有元素时返回 true
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
