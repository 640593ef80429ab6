package com.cynerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynerex.R;
import com.cynerex.modle.ChannelItem;

import java.util.List;

/**
 * 已添加频道的适配器. It works on the caller's list, so a move is seen in that list at once. While
 * not visible, the last row shows no text: that item is still flying in.
 */
public class DragAdapter extends BaseAdapter {

    private Context mContext;

    private List<ChannelItem> mList;

    private boolean isVisible = true;

    private int removePosition = -1;

    public DragAdapter(Context c, List<ChannelItem> list) {
        mContext = c;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_item, parent, false);
        }
        TextView mTextView = (TextView) convertView.findViewById(R.id.text_item);
        if (!isVisible && position == mList.size() - 1) {
            mTextView.setText("");
        } else {
            mTextView.setText(getItem(position).getName());
        }
        return convertView;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /** 添加到最后一个 **/
    public void addItem(ChannelItem channel) {
        mList.add(channel);
        notifyDataSetChanged();
    }

    /** Marks the position that remove() takes out once the move has landed. */
    public void setRemove(int position) {
        removePosition = position;
    }

    public void remove() {
        if (removePosition < 0) {
            return;
        }
        mList.remove(removePosition);
        removePosition = -1;
        notifyDataSetChanged();
    }
}
