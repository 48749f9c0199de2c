// Stand-in for a part of Baidu's map SDK that can't be had here: the listener that the result
// router com.baidu.platform.comapi.b.d hands search results to, one method per result type.
package com.baidu.platform.comapi.b;

interface c_2 {
    /** A search failed with this error code. */
    void a(int error);

    void a(String result);

    void b(String result);

    void c(String result);

    void d(String result);

    void e(String result);

    void f(String result);

    void g(String result);

    void h(String result);

    void i(String result);

    void j(String result);

    void k(String result);

    void l(String result);

    void m(String result);

    void n(String result);

    void o(String result);
}
