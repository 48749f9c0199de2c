// Stand-in for an outside SDK known here only by its obfuscated name com.b.a.d: DriverMainActivity
// calls its static a(Context) once in onCreate, like an SDK's start-up call. Nothing in the tree
// tells which SDK it is, so no served jar can be matched to it; this starts nothing.
package com.b.a;

import android.content.Context;

public final class d {
    public static void a(Context context) {
    }
}
