package com.melnodex.driver.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The in-service counter: the order being served and the sequence of its track points. */
public class CounterTest {

    @Test
    public void aTripNumbersItsPointsAndTheEndOfBillingClearsThem() {
        Counter doneOrders = new Counter(2);
        doneOrders.setOrderId("order-7");
        doneOrders.advanceSequence();
        doneOrders.advanceSequence();
        assertEquals("order-7", doneOrders.getCurrentOrderId());
        assertEquals(2, doneOrders.getSequence());

        doneOrders.clearServing();
        doneOrders.reset();
        assertEquals("", doneOrders.getCurrentOrderId());
        assertEquals(0, doneOrders.getSequence());
    }
}
