/*
 * List adapter for sorting emoji packages: each row shows a package cover and name in a view built
 * by SortItemView. removeItem and addItem edit the backing list in place and redraw, so a move is
 * a remove at the old index followed by an add at the new one.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.ixdetec.bqmmsdk.image2.ImageLoader;
import com.ixdetec.bqmmsdk.layout.SortItemView;

import java.util.List;
import java.util.Map;

public class SortListAdapter extends BaseAdapter {
	private List<EmojiPackageDetail> items;
	private Context context;

	public SortListAdapter(List<EmojiPackageDetail> items, Context context) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Returns the live list, so it reflects every change made through removeItem and addItem.
	 */
	public List<EmojiPackageDetail> getItems() {
		return items;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView sortImage;
		TextView divider;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * remove(int) and add(int, E) shift the later items, and an index outside the list throws.
	 */
	public void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	public void addItem(EmojiPackageDetail ele, int position) {
		items.add(position, ele);
		notifyDataSetChanged();
	}

	public void setItems(List<EmojiPackageDetail> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// This new holder is used only for fresh views; a recycled view gives back its stored
		// holder instead.
		ViewHolder viewHolder = new ViewHolder();
		EmojiPackageDetail member = (EmojiPackageDetail) getItem(position);
		if (view == null) {
			view = SortItemView.createSortItemView(context);
			// the created view carries a map from child view keys to their ids as its tag
			Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
			viewHolder.icon = (ImageView) view.findViewById(ids.get("sortItemImageView"));
			viewHolder.name = (TextView) view.findViewById(ids.get("sortItemTextViewName"));
			viewHolder.sortImage = (ImageView) view.findViewById(ids.get("sortItemImagesort"));
			viewHolder.divider = (TextView) view.findViewById(ids.get("sortItemSpliteline"));

			// The tag's id map is replaced by the holder, so the ids are looked up once per
			// created view.
			view.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) view.getTag();
		// Each bind reloads the cover with 0xFFCFCFCF as the default placeholder colour, and a
		// null name becomes an empty string so no old text stays.
		ImageLoader.forView(viewHolder.icon)
				.setPlaceholderColorNameWithDefault("bqmm_ui_image_bg", 0xFFCFCFCF)
				.setSource((Object) member.cover);
		if (member.name != null)
			viewHolder.name.setText(member.name);
		else
			viewHolder.name.setText("");
		return view;
	}

}
