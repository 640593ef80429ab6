/*
 * Adapts a list of news-item maps to rows of one layout that holds three alternative sections,
 * picking the section by how many images XMLUtils finds in each item's content. Items with three
 * or more images show their first three in the three-image section. Items with one or two show
 * only the first in the single-image section, and items with none show the text-only section.
 * Title, author and formatted time are written into all three sections, so whichever one is
 * visible is filled. A view holder stored in each row's tag saves repeated findViewById calls on
 * recycled rows.
 */
package com.cynerex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynerex.R;
import com.cynerex.utils.Utils;
import com.cynerex.utils.XMLUtils;

import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter {

	private Context mContext;

	private List<Map<String, Object>> mList;

	public NewsAdapter(Context c, List<Map<String, Object>> as) {
		mContext = c;
		mList = as;
	}

	public List<Map<String, Object>> getmList() {
		return mList;
	}

	/**
	 * Stores the given list reference and triggers a redraw of the attached list view.
	 */
	public void setmList(List<Map<String, Object>> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown before data is set.
		return null != mList && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise it is List.get, which throws for a
		// position outside the list.
		return null != mList && mList.size() > 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot be used to tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated without a parent, so the row's root layout parameters come from the list
			// view rather than the XML.
			convertView = View.inflate(mContext, R.layout.item_news, null);

			holder.mLayout1 = (LinearLayout) convertView.findViewById(R.id.layout_type1);
			holder.mLayout2 = (LinearLayout) convertView.findViewById(R.id.layout_type2);
			holder.mLayout3 = (RelativeLayout) convertView.findViewById(R.id.layout_type3);

			holder.mTextViewTitle1 = (TextView) convertView.findViewById(R.id.text_title1);
			holder.mTextViewTitle2 = (TextView) convertView.findViewById(R.id.text_title2);
			holder.mTextViewTitle3 = (TextView) convertView.findViewById(R.id.text_title3);

			holder.mTextViewAuthor1 = (TextView) convertView.findViewById(R.id.text_author1);
			holder.mTextViewAuthor2 = (TextView) convertView.findViewById(R.id.text_author2);
			holder.mTextViewAuthor3 = (TextView) convertView.findViewById(R.id.text_author3);

			holder.mTextViewTime1 = (TextView) convertView.findViewById(R.id.text_time1);
			holder.mTextViewTime2 = (TextView) convertView.findViewById(R.id.text_time2);
			holder.mTextViewTime3 = (TextView) convertView.findViewById(R.id.text_time3);
			holder.mImageView11 = (ImageView) convertView.findViewById(R.id.image_11);
			holder.mImageView12 = (ImageView) convertView.findViewById(R.id.image_12);
			holder.mImageView13 = (ImageView) convertView.findViewById(R.id.image_13);
			holder.mImageView2 = (ImageView) convertView.findViewById(R.id.image_2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads from the same list that getCount measured, so every position the list view asks
		// for lies within it.
		Map<String, Object> item = getmList().get(position);
		String title = (String) item.get("title");
		String author = (String) item.get("author");
		String time = (String) item.get("publish_time");
		String content_rich = (String) item.get("content");

		List<String> mListImage = null;
		int imageNum = 0;
		// Missing or empty content, or a null result from the parser, leaves imageNum at 0 and
		// selects the text-only section.
		if (!TextUtils.isEmpty(content_rich)) {
			mListImage = XMLUtils.parseImages(content_rich);
			if (mListImage != null) {
				imageNum = mListImage.size();
			}
		}
		int defaultIcon = R.drawable.ic_launcher;
		// All three visibilities are set on every call, because a recycled row may still show the
		// section of its previous item. For example, a row reused from a three-image item for a
		// two-image item hides layout 1 and shows layout 2 with image 0 only.
		if (imageNum >= 3) {
			holder.mLayout1.setVisibility(View.VISIBLE);
			holder.mLayout2.setVisibility(View.GONE);
			holder.mLayout3.setVisibility(View.GONE);
			Utils.displayImageByWifi(mContext, mListImage.get(0),
					holder.mImageView11, defaultIcon);
			Utils.displayImageByWifi(mContext, mListImage.get(1),
					holder.mImageView12, defaultIcon);
			Utils.displayImageByWifi(mContext, mListImage.get(2),
					holder.mImageView13, defaultIcon);
		} else if (imageNum > 0 && imageNum < 3) {
			holder.mLayout1.setVisibility(View.GONE);
			holder.mLayout2.setVisibility(View.VISIBLE);
			holder.mLayout3.setVisibility(View.GONE);
			Utils.displayImageByWifi(mContext, mListImage.get(0),
					holder.mImageView2, defaultIcon);
		} else if (imageNum == 0) {
			holder.mLayout1.setVisibility(View.GONE);
			holder.mLayout2.setVisibility(View.GONE);
			holder.mLayout3.setVisibility(View.VISIBLE);
		}
		// Every section gets the text even when hidden, so switching visibility on reuse never
		// exposes stale text.
		holder.mTextViewTitle1.setText(title);
		holder.mTextViewTitle2.setText(title);
		holder.mTextViewTitle3.setText(title);

		holder.mTextViewAuthor1.setText(author);
		holder.mTextViewAuthor2.setText(author);
		holder.mTextViewAuthor3.setText(author);

		// The same formatted date goes into each section; Utils.getDate runs once per section.
		holder.mTextViewTime1.setText(Utils.getDate(time));
		holder.mTextViewTime2.setText(Utils.getDate(time));
		holder.mTextViewTime3.setText(Utils.getDate(time));
		return convertView;
	}

	public class ViewHolder {
		public LinearLayout mLayout1;
		public LinearLayout mLayout2;
		public RelativeLayout mLayout3;

		public TextView mTextViewTitle1;
		public TextView mTextViewTitle2;
		public TextView mTextViewTitle3;

		public TextView mTextViewAuthor1;
		public TextView mTextViewAuthor2;
		public TextView mTextViewAuthor3;

		public TextView mTextViewTime1;
		public TextView mTextViewTime2;
		public TextView mTextViewTime3;

		public ImageView mImageView11;
		public ImageView mImageView12;
		public ImageView mImageView13;

		public ImageView mImageView2;
	}

}
