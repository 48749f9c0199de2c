/*
 * Dispatches result messages to two listeners by result type. Only messages with what 2000 are
 * handled; arg1 is the result type and arg2 an error code, with 0 meaning success. Type 4 goes to
 * the listener in b and every other type goes to the one in a. A nonzero arg2 is forwarded as it
 * is, while on success the string from c.b is fetched and handed to the listener method for that
 * type. The three fields are set through the a overloads, and a() clears only c.
 */
package com.baidu.platform.comapi.b;

import android.os.Message;

// Routes result messages (what == 2000) to the registered listeners by result type
final class d {

    /**
     * Gets every result type except 4: errors through a(int) and successful results through the
     * method chosen in the switch.
     */
    private c_2 a = null;
    /**
     * Gets only type 4 results; both errors and successes arrive through b.a(String, int).
     */
    private a_2 b = null;
    /**
     * Source of result strings, read with c.b(type) on every success; it is not null-checked, so
     * it must be set before a success message arrives.
     */
    private e c = null;

    /**
     * Clears only the string source; both listeners stay registered.
     */
    public final void a()
    {
        c = null;
    }

    public final void a(Message msg)
    {
        if (msg.what != 2000) return;

        // With no listener for the type, the message is dropped, even an error. Example: arg1 7
        // with arg2 3 calls a.a(3); arg1 4 with arg2 5 calls b.a(null, 5).
        if (msg.arg1 == 4)
        {
            if (b == null) return;
            if (msg.arg2 != 0)
            {
                b.a(null, msg.arg2);
                return;
            }
        }
        else
        {
            if (a == null) return;
            if (msg.arg2 != 0)
            {
                a.a(msg.arg2);
                return;
            }
        }

        String s;

        // Only arg2 == 0 gets here, so each inner success check passes. Example: arg1 11 reads
        // c.b(11); if that returns "", a.a(null) is called.
        switch (msg.arg1)
        {
            case 2:
                if (msg.arg2 == 0) {
                    s = c.b(2);
                    // Most cases turn an empty string into null, so listeners see either null or a
                    // non-empty string.
                    if ((s == null) || s.equals("")) a.e(null);
                    else a.e(s);
                }
                return;

            case 4:
                if (msg.arg2 == 0) {
                    s = c.b(msg.arg1);
                    if ((s == null) || s.equals("")) b.a(null, msg.arg2);
                    else b.a(s, msg.arg2);
                }
                return;

            case 6:
                if (msg.arg2 == 0) {
                    s = c.b(6);
                    if ((s == null) || s.equals("")) a.f(null);
                    else a.f(s);
                }
                return;

            case 7:
                if (msg.arg2 == 0) {
                    s = c.b(7);
                    if ((s == null) || s.equals("")) a.b(null);
                    else a.b(s);
                }
                return;

            case 11:
            // Type 21 reads the stored string under key 11, not 21, and delivers it like type 11.
            case 21:
                if (msg.arg2 == 0) {
                    s = c.b(11);
                    if ((s == null) || s.equals("")) a.a(null);
                    else a.a(s);
                }
                return;

            case 14:
                if (msg.arg2 == 0) {
                    s = c.b(msg.arg1);
                    // The trim test also maps whitespace-only strings such as "  " to null, which
                    // the equals("") cases pass through.
                    if ((s == null) || s.trim().length() == 0) a.j(null);
                    else a.j(s);
                }
                return;

            case 18:
                if (msg.arg2 == 0) {
                    s = c.b(18);
                    if ((s == null) || s.equals("")) a.l(null);
                    else a.l(s);
                }
                return;

            case 20:
                if (msg.arg2 == 0) {
                    s = c.b(msg.arg1);
                    if ((s == null) || s.equals("")) a.h(null);
                    else a.h(s);
                }
                return;

            case 23:
                if (msg.arg2 == 0) {
                    s = c.b(23);
                    if ((s == null) || s.equals("")) a.c(null);
                    else a.c(s);
                }
                return;

            case 26:
            case 28:
                if (msg.arg2 == 0) {
                    s = c.b(msg.arg1);
                    if ((s == null) || s.equals("")) a.d(null);
                    else a.d(s);
                }
                return;

            case 31:
                if (msg.arg2 == 0) {
                    s = c.b(msg.arg1);
                    if ((s == null) || s.equals("")) a.i(null);
                    else a.i(s);
                }
                return;

            case 33:
                if (msg.arg2 == 0) {
                    s = c.b(msg.arg1);
                    if ((s == null) || s.trim().length() == 0) a.n(null);
                    else a.n(s);
                }
                return;

            case 35:
                if (msg.arg2 == 0) {
                    s = c.b(35);
                    if ((s == null) || s.equals("")) a.k(null);
                    else a.k(s);
                }
                return;

            case 44:
                break;

            case 45:
                if (msg.arg2 == 0) {
                    s = c.b(45);
                    // This string is passed on unchanged, so null or "" can reach a.a.
                    a.a(s);
                }
                return;

            case 46:
                if (msg.arg2 == 0) {
                    a.f(c.b(msg.arg1));
                }
                return;

            case 51:
                // fetches result 35, then continues with result 44 below
                if (msg.arg2 == 0) {
                    c.b(35);
                }
                break;

            case 500:
            case 508:
                if (msg.arg2 == 0) {
                    s = c.b(msg.arg1);
                    if ((s == null) || s.trim().length() == 0) a.g(null);
                    else a.g(s);
                }
                return;

            case 506:
                if (msg.arg2 == 0) {
                    s = c.b(506);
                    if ((s == null) || s.equals("")) a.m(null);
                    else a.m(s);
                }
                return;

            case 510:
                if (msg.arg2 == 0) {
                    s = c.b(msg.arg1);
                    if ((s == null) || s.trim().length() == 0) a.o(null);
                    else a.o(s);
                }
                return;

            // Types not listed are dropped without telling any listener.
            default:
                return;
        }

        // reached by 44 and 51
        if (msg.arg2 == 0) {
            // Type 44 results go to a.k, the same method that type 35 uses.
            s = c.b(44);
            if ((s == null) || s.equals("")) a.k(null);
            else a.k(s);
        }
    }

    public final void a(c_2 listener)
    {
        a = listener;
    }

    /**
     * This listener receives the results of type 4.
     */
    public final void a(a_2 listener)
    {
        b = listener;
    }

    public final void a(e source)
    {
        c = source;
    }

}
