/*
 * Exercises the page's message-pool handlers through the bridge, with each reply read through
 * Page.answer. setUp fills pool order with times 1000, 3000 and 2000 in that order and pool sys
 * with 1500. The tests then check that pools come back in time order, page newest first by marker,
 * and are marked read or cleared one pool at a time.
 */
package com.cz.wakkaa.ui.home;

import com.cz.wakkaa.AppHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J19: the page keeps its message pools in the app's local store through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MsgBridgeTest {
    private Page page;

    @Before
    public void setUp() throws Exception {
        AppHarness.server();
        AppHarness.signIn("86-13800000001");
        page = new Page(HomeWebTest.openHome(AppHarness.server()).get());
        // The times go in out of order, so results sorted by time show ordering by time and not by
        // insertion.
        add("order", 1000);
        add("order", 3000);
        add("order", 2000);
        add("sys", 1500);
    }

    private void add(String key, long time) throws Exception {
        JSONObject msg = new JSONObject().put("time", time).put("text", key + time);
        // Each add waits for its answer, which must echo the key, before returning.
        String answer = page.answer(page.call("addMsg", new JSONObject().put("key", key).put("msg", msg)));
        assertEquals(key, new JSONObject(answer).getString("key"));
    }

    private JSONArray pools(String... keys) throws Exception {
        return new JSONArray(page.answer(page.call("getAllMsgPool", new JSONArray(keys))));
    }

    private static String text(JSONArray list, int i) throws Exception {
        // Each list entry is a JSON string rather than an object, so it is parsed again to read
        // its text.
        return new JSONObject(list.getString(i)).getString("text");
    }

    @Test
    public void poolsComeBackOldestFirstWithTheirUnreadMark() throws Exception {
        // An addMsg with no msg is sent without waiting for its answer; the order pool still holds
        // three entries afterwards, 1000 first and 3000 last.
        page.call("addMsg", new JSONObject().put("key", "order"));
        JSONArray pools = pools("order", "sys");
        JSONObject order = pools.getJSONObject(0);
        assertEquals("order", order.getString("key"));
        assertTrue(order.getBoolean("unread"));
        JSONArray list = order.getJSONArray("list");
        assertEquals(3, list.length());
        assertEquals("order1000", text(list, 0));
        assertEquals("order3000", text(list, 2));
        assertEquals("sys1500", text(pools.getJSONObject(1).getJSONArray("list"), 0));
    }

    @Test
    public void pagesGoNewestFirstFromTheMarkerUpToTheLimit() throws Exception {
        // With no marker and limit 2, the newest two come back, 3000 then 2000, with hasMore true
        // and marker 2000, the time of the last one; passing that marker returns only 1000 with
        // hasMore false.
        JSONObject first = new JSONObject(page.answer(page.call("getMoreMsgs", new JSONObject().put("key", "order").put("limit", 2))));
        assertEquals("order3000", text(first.getJSONArray("list"), 0));
        assertEquals("order2000", text(first.getJSONArray("list"), 1));
        assertTrue(first.getBoolean("hasMore"));
        assertEquals(2000, first.getLong("marker"));

        JSONObject next = new JSONObject(page.answer(page.call("getMoreMsgs",
                new JSONObject().put("key", "order").put("marker", first.getLong("marker")).put("limit", 2))));
        assertEquals(1, next.getJSONArray("list").length());
        assertEquals("order1000", text(next.getJSONArray("list"), 0));
        assertFalse(next.getBoolean("hasMore"));
    }

    @Test
    public void readMarksOnePoolAndClearEmptiesIt() throws Exception {
        // readMsgs clears unread for order only, so sys stays unread; clearMsgPool then empties
        // order and leaves sys's one message.
        assertEquals("order", new JSONObject(page.answer(page.call("readMsgs", new JSONObject().put("key", "order")))).getString("key"));
        JSONArray pools = pools("order", "sys");
        assertFalse(pools.getJSONObject(0).getBoolean("unread"));
        assertTrue(pools.getJSONObject(1).getBoolean("unread"));

        assertEquals("order", new JSONObject(page.answer(page.call("clearMsgPool", new JSONObject().put("key", "order")))).getString("key"));
        pools = pools("order", "sys");
        assertEquals(0, pools.getJSONObject(0).getJSONArray("list").length());
        assertEquals(1, pools.getJSONObject(1).getJSONArray("list").length());
    }
}
