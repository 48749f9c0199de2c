/*
 * Tests OrderQueue on its own. insert keeps orders sorted by priority, lower first, then by
 * distance, nearest first. takeFirst removes and returns the head, or null once the queue is
 * empty, and removeByOrderId takes out one order by id or returns null. The queue stays usable
 * after being emptied or losing its last element.
 */
package com.melnodex.driver.services.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.melnodex.driver.data.parsers.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pending-order queue of the service: sorted by priority then distance, nothing lost, only a queued order removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderQueueTest {

    /**
     * Fills in only the fields the queue sorts by and looks orders up by.
     */
    private static Order order(String id, int priority, double distance) {
        Order order = new Order();
        order.orderId = id;
        order.priority = priority;
        order.distance = distance;
        return order;
    }

    @Test
    public void everyInsertedOrderComesOutInPriorityThenDistanceOrder() {
        OrderQueue queue = new OrderQueue();
        queue.insert(order("far", 1, 900));
        queue.insert(order("low", 2, 100));
        queue.insert(order("near", 1, 300));
        assertEquals(3, queue.count());

        // near and far share priority 1, so near's 300 beats far's 900, and low comes last on
        // priority 2 despite its distance of 100.
        assertEquals("near", queue.takeFirst().orderId);
        assertEquals("far", queue.takeFirst().orderId);
        assertEquals("low", queue.takeFirst().orderId);
        // An empty queue answers null.
        assertNull(queue.takeFirst());
        assertEquals(0, queue.count());

        // Inserting after the queue was emptied works, and the count starts again from 0.
        queue.insert(order("again", 1, 0));
        assertEquals(1, queue.count());
        assertEquals("again", queue.takeFirst().orderId);
    }

    @Test
    public void aRemovedLastOrderStaysGoneAndTheQueueGoesOn() {
        OrderQueue queue = new OrderQueue();
        queue.insert(order("a", 1, 0));
        queue.insert(order("b", 2, 0));
        // An unknown id gives null and leaves both orders in place.
        assertNull(queue.removeByOrderId("unknown"));
        // b sorts last on priority 2, and removing it returns the order.
        assertEquals("b", queue.removeByOrderId("b").orderId);
        queue.insert(order("c", 3, 0));
        assertEquals(2, queue.count());

        assertEquals("a", queue.takeFirst().orderId);
        // c, inserted after the removal, follows a, and b does not come back.
        assertEquals("c", queue.takeFirst().orderId);
        assertNull(queue.takeFirst());
    }
}
