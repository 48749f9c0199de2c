// Stand-in for a part of Baidu's map SDK that can't be had here: the search source. It keeps the
// latest result text of each type, which the router c reads when the handler f passes it a
// message.
package com.baidu.platform.comapi.b;

import android.util.SparseArray;

final class e {
    d c;
    private final SparseArray<String> results = new SparseArray<String>();

    /** Stores the result text of a type. */
    void a(int type, String result) {
        results.put(type, result);
    }

    /** The latest result text of a type, or null. */
    String b(int type) {
        return results.get(type);
    }
}
