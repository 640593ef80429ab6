package com.cynerex.adapter;

import android.content.Context;

import com.cynerex.modle.ChannelItem;

import java.util.List;

/**
 * 未添加频道的适配器: the same rows and moves as the added grid's.
 */
public class OtherAdapter extends DragAdapter {

    public OtherAdapter(Context c, List<ChannelItem> list) {
        super(c, list);
    }
}
