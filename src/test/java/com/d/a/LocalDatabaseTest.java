/*
 * Stores three Record rows with LocalDatabase.replace, two of them sharing an order_id. It then
 * reads back the rows with order_props 1 through a Selector, and exactly one row, holding the
 * later status, must remain.
 */
package com.d.a;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.d.a.c.a.Id;
import com.d.a.c.a.Unique;
import com.d.a.c.c.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The force-order records: one row per order id, read back by a condition on a column. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDatabaseTest {

    public static final class Record {
        /**
         * Because order_id is unique, the third replace overwrites the first A1 row instead of
         * adding a second.
         */
        @Unique
        public String order_id;
        public int order_props;
        public int op_status;
        @Id
        public int id;

        public Record() {
        }

        Record(String orderId, int props, int status) {
            order_id = orderId;
            order_props = props;
            op_status = status;
        }
    }

    @Test
    public void replaceKeepsOneRowPerUniqueValueAndTheSelectorFilters() throws Exception {
        LocalDatabase db = LocalDatabase.open(RuntimeEnvironment.getApplication(), "vvip.db");
        db.replace(new Record("A1", 1, 0));
        db.replace(new Record("B2", 0, 0));
        db.replace(new Record("A1", 1, 2));

        // The value is passed as an Integer object. Only A1 has props 1, so B2 is filtered out.
        List<Record> forced = db.findAll(Selector.from(Record.class).where("order_props", "=", Integer.valueOf(1)));
        // The list is already loaded, so closing before the assertions is safe to do here.
        db.close();

        assertEquals(1, forced.size());
        assertEquals("A1", forced.get(0).order_id);
        // Status 2 shows that the later replace's values won over the first.
        assertEquals(2, forced.get(0).op_status);
    }
}
