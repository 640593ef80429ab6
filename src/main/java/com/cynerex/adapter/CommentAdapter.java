/*
 * Fills a ListView of comments from a list of maps, one item_comment row per map. Each row shows
 * the nickname, the create time passed through Utils.getDate and the comment text. setmList swaps
 * in a new list and redraws.
 */
package com.cynerex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynerex.R;
import com.cynerex.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * Rows come from maps with the keys nickname, create_time and comment.
 */
public class CommentAdapter extends BaseAdapter {

    private Context mContext;

    private List<Map<String, Object>> mList;

    public CommentAdapter(Context c, List<Map<String, Object>> as) {
        mContext = c;
        mList = as;
    }

    public void setmList(List<Map<String, Object>> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return null != mList ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, and inflates a new row only otherwise.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_comment, null);
        }
        // Values are cast to String, so each key must hold a String or be missing.
        Map<String, Object> item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.textview_nickname)).setText((String) item.get("nickname"));
        ((TextView) convertView.findViewById(R.id.text_time)).setText(Utils.getDate((String) item.get("create_time")));
        ((TextView) convertView.findViewById(R.id.comment)).setText((String) item.get("comment"));
        return convertView;
    }
}
