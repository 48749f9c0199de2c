/*
 * Links objects of types e and d to each other, registers a dynamic proxy that logs each call as
 * its method name plus first argument, and a lambda that logs its two arguments. It then sends
 * eight messages with what 2000 through f and checks the ordered list of calls.
 */
package com.baidu.platform.comapi.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The handler hands result messages to the router, which passes each result or error to its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultRouterTest {

    @Test
    public void routesEachResultByTypeAndEachErrorToTheErrorCallback() {
        List<String> calls = new ArrayList<String>();
        e source = new e();
        d router = new d();
        source.c = router;
        router.a(source);
        // The proxy implements c_2 without naming its methods, so the assertion alone fixes which
        // method each message leads to.
        router.a((c_2) Proxy.newProxyInstance(c_2.class.getClassLoader(), new Class<?>[] { c_2.class },
                (proxy, method, args) -> calls.add(method.getName() + " " + args[0])));
        router.a((a_2) (result, error) -> calls.add("4 " + result + " " + error));
        // Three values are stored under 7, 11 and 4 before any message is sent. In the expected
        // list they appear as arguments, while other messages log null.
        source.a(7, "poi");
        source.a(11, "route");
        source.a(4, "geo");
        Handler handler = new f(source);
        // Each pair becomes arg1 and arg2 of one message. There are eight messages but only seven
        // expected entries, so one message logs nothing.
        for (int[] message : new int[][] { { 7, 0 }, { 21, 0 }, { 23, 0 }, { 35, 0 }, { 4, 0 }, { 4, 9 }, { 6, 3 }, { 50, 0 } }) {
            handler.sendMessage(handler.obtainMessage(2000, message[0], message[1]));
        }
        // Idling the main looper delivers the queued messages in the order they were sent, before
        // the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("b poi", "a route", "c null", "k null", "4 geo 0", "4 null 9", "a 3"), calls);
    }
}
