/*
 * Checks how a channel moves from the user grid's adapter to the other grid's adapter. The item is
 * first added to OtherAdapter while it is hidden, then marked on DragAdapter with setRemove(), and
 * it leaves the user list only when remove() runs. The test reads the user list it passed in after
 * remove(), so DragAdapter must change that list itself.
 */
package com.cynerex.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cynerex.modle.ChannelItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DragAdapterTest {

    /**
     * Builds a ChannelItem with only its name set, which is all the row rendering here reads.
     */
    private static ChannelItem channel(String name) {
        ChannelItem item = new ChannelItem();
        item.setName(name);
        return item;
    }

    /**
     * Renders the row with no recycled view and no parent, then reads its text. The row view is
     * assumed to be a TextView.
     */
    private static String rowText(DragAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, null)).getText().toString();
    }

    @Test
    public void moveHidesTheLandingItemAndRemovesTheMarkedOneFromTheSharedLists() {
        List<ChannelItem> user = new ArrayList<ChannelItem>();
        user.add(channel("头条"));
        user.add(channel("要闻"));
        user.add(channel("体育"));
        List<ChannelItem> other = new ArrayList<ChannelItem>();
        other.add(channel("财经"));
        DragAdapter userAdapter = new DragAdapter(RuntimeEnvironment.getApplication(), user);
        OtherAdapter otherAdapter = new OtherAdapter(RuntimeEnvironment.getApplication(), other);

        ChannelItem moving = userAdapter.getItem(2);
        // Visibility is turned off before addItem, so the new last row renders as "" until
        // setVisible(true) is called below.
        otherAdapter.setVisible(false);
        otherAdapter.addItem(moving);
        // Only marks position 2 (体育). The user list keeps all three items until remove() runs.
        userAdapter.setRemove(2);
        assertEquals(2, otherAdapter.getCount());
        assertEquals("财经", rowText(otherAdapter, 0));
        assertEquals("", rowText(otherAdapter, 1));

        otherAdapter.setVisible(true);
        // Deletes the marked item, so the user list goes from 头条 要闻 体育 (3 items) to 头条 要闻 (2
        // items).
        userAdapter.remove();
        assertEquals("体育", rowText(otherAdapter, 1));
        assertEquals(2, user.size());
        assertEquals("要闻", user.get(1).getName());
        // The mark is spent: a second remove() takes nothing more.
        userAdapter.remove();
        assertEquals(2, user.size());
    }
}
