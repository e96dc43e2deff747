// Stand-in for the maker's common toolbox SDK (com.android.sohu.sdk), which no registry serves: collection checks.
package com.android.sohu.sdk.common.toolbox;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
