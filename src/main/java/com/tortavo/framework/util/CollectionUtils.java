/*
 * Null-tolerant emptiness checks: a null collection counts as empty, so isEmptyCollection(null) is
 * true and isNotEmptyCollection(null) is false.
 */
package com.tortavo.framework.util;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isEmptyCollection(Collection collection){
        return (collection == null || collection.isEmpty())?true:false;
    }

    public static boolean isNotEmptyCollection(Collection collection) {
        return (collection != null && !collection.isEmpty()) ? true : false;
    }
}
