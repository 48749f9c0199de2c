package com.melnodex.driver.services.socket;

import static org.junit.Assert.assertEquals;

import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.data.parsers.PushMessage;
import com.melnodex.vip.taxi.DriverApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A push the server sends again (same msgId, as after a reconnect) is confirmed but not handled twice, while remembered. */
@RunWith(RobolectricTestRunner.class)
public class DuplicatePushTest {
    @Test
    public void aRepeatedPushIsHandledOnceWhileItsIdIsAmongTheLastTwenty() throws Exception {
        DriverApp driver = DriverApp.start();
        try {
            SocketManager channel = driver.service.getDispatchManager();
            List<String> orders = new CopyOnWriteArrayList<>();
            driver.service.addListener(msg -> {
                if (msg.what == 10101) {
                    orders.add(((Order) msg.obj).orderId);
                }
            });
            String order = "{\"orderId\":\"D1\",\"orderProps\":1,\"startLoc\":{\"addr\":\"人民广场\"},\"destLoc\":{}}";
            receive(channel, 1, 250, order);
            receive(channel, 1, 250, order);
            assertEquals(1, orders.size());
            // Twenty later pushes (of a type the app ignores) push its id out of memory: then it counts as new.
            for (int id = 2; id <= 21; id++) {
                receive(channel, id, 999, "{}");
            }
            receive(channel, 1, 250, order);
            assertEquals(2, orders.size());
        } finally {
            driver.stop();
        }
    }

    /** A frame as the reader hands it on: parsed, then handled on the channel's thread. */
    private static void receive(SocketManager channel, long msgId, int msgType, String data) throws Exception {
        PushMessage push = new PushMessage();
        push.parseJson(new JSONObject("{\"ret\":{\"code\":\"0001\",\"msg\":\"\"},\"rspType\":1,\"msgId\":" + msgId
                + ",\"msgType\":" + msgType + ",\"data\":" + data + "}"));
        channel.getHandler().post(new DataParserTask(channel, push));
        Thread.sleep(100);
    }
}
