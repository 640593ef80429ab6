/*
 * Adapts a list of teacher maps to rows showing a circular avatar and a nickname, keeping a view
 * holder in each recycled row's tag. Row backgrounds alternate between white and grey, and the
 * starting colour depends on the parity of the list size, so the last row is always grey.
 */
package com.cynerex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynerex.R;
import com.cynerex.utils.Utils;

import java.util.List;
import java.util.Map;

public class TeachersAdapter extends BaseAdapter {

    private Context mContext;

    private List<Map<String, Object>> mList;

    public TeachersAdapter(Context c, List<Map<String, Object>> as) {
        mContext = c;
        mList = as;
    }

    public List<Map<String, Object>> getmList() {
        return mList;
    }

    /**
     * Keeps the given list reference and refreshes the attached list view.
     */
    public void setmList(List<Map<String, Object>> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return null != mList && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != mList && mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_teachers, null);
            holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.mImageViewHead = (ImageView) convertView.findViewById(R.id.imageview_head);
            holder.mTextViewNickName = (TextView) convertView.findViewById(R.id.textview_nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an odd size, even positions are grey; with an even size, odd positions are grey.
        // For example, size 3 gives grey, white, grey, and size 4 gives white, grey, white, grey,
        // so the bottom row is grey either way.
        if (getmList().size() % 2 == 1) {// 奇数
            if (position % 2 == 1) {
                holder.mLayout
                        .setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
            }
        } else {// 偶数
            if (position % 2 == 1) {
                holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
            } else {
                holder.mLayout
                        .setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }

        // The colour is applied on every bind, because a recycled row keeps whatever background
        // its previous position set.
        Map<String, Object> item = getmList().get(position);
        String headUrl = (String) item.get("avatar");
        String nickName = (String) item.get("nickname");
        holder.mTextViewNickName.setText(nickName);
        // The teacher placeholder drawable is passed as the default image for the avatar load.
        Utils.DisplayCircleImgImage(headUrl, holder.mImageViewHead,
                R.drawable.holdoimg_avator_teacher);

        return convertView;
    }

    public class ViewHolder {
        public RelativeLayout mLayout;
        public ImageView mImageViewHead;
        public TextView mTextViewNickName;
    }

}
