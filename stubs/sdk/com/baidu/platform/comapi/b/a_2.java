// Stand-in for a part of Baidu's map SDK that can't be had here: the listener that
// com.baidu.platform.comapi.b.d hands results of type 4 to, with their error code.
package com.baidu.platform.comapi.b;

interface a_2 {
    void a(String result, int error);
}
