/*
 * Grid adapter that shows each emoji's thumbnail in a cell built in code rather than inflated from
 * XML. On first use, getView builds an ItemLayout in one of two sizes, chosen once at
 * construction, and stores a ViewHolder in its tag. Recycled views reuse that holder. Images are
 * loaded through ImageLoader with a named placeholder colour.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.image2.ImageLoader;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter{
	private Context context;
	private List<Emoji> emojis;
	private boolean useLargeLayout;
	
	public EmojiGridAdapter(List<Emoji> emojis, Context context, boolean needLarge) {
		super();
		this.context = context;
		this.emojis = emojis;
		this.useLargeLayout = needLarge;
	}

	/**
	 * The small layout is an 80dp-tall cell with a 65dp image; the large layout is 60dp tall with
	 * a 40dp image.
	 */
	private static ItemLayout createSmallItemLayout(Context context){
		return new ItemLayout(context, 80,65);
	}
	private static ItemLayout createLargeItemLayout(Context context){
		return new ItemLayout(context, 60,40);
	}
	
	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This fresh holder is replaced by the tag on recycled views. The layout size never
		// changes after construction, so a recycled view always has the right size.
		ViewHolder viewHolder = new ViewHolder();
		
		Emoji emoji = (Emoji)getItem(position);
		
		if(convertView == null){
			
			if(useLargeLayout){
				ItemLayout itemLayout = createLargeItemLayout(context);
				convertView = itemLayout;
				viewHolder.imageView = itemLayout.imageView;
			}else{
				ItemLayout itemLayout = createSmallItemLayout(context);
				convertView = itemLayout;
				viewHolder.imageView = itemLayout.imageView;
			}
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Runs on every bind, so a recycled cell's image is replaced with the current emoji's
		// thumbnail.
		ImageLoader.forView(viewHolder.imageView)
				.setPlaceholderColorName("bqmm_ui_image_bg")
				.setSource((Object) emoji.getThumbail());
		
		return convertView;
	}
	class ViewHolder{
		ImageView imageView;
	}
	private static class ItemLayout extends RelativeLayout{
		public final ImageView imageView;
		/**
		 * The outer box is full width and outerHeightDp tall, with 5dp padding and a minimum width
		 * of 65dp. The image is a square imageWidthDp on each side, cropped to fill, and carries
		 * both the CENTER_IN_PARENT and ALIGN_PARENT_BOTTOM rules.
		 */
		public ItemLayout(Context context, int outerHeightDp, int imageWidthDp) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			RelativeLayout outerLayout = new RelativeLayout(context);
			LayoutParams outerLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(outerHeightDp));
			int padding = DensityUtils.dp2px(5.0f);
			outerLayout.setPadding(padding, padding, padding, padding);
			int minWidth = DensityUtils.dp2px(65.0f);
			outerLayout.setMinimumWidth(minWidth);
			outerLayout.setLayoutParams(outerLayoutParams);
			
			imageView = new ImageView(context);
			int iconWidth = DensityUtils.dp2px(imageWidthDp);
			RelativeLayout.LayoutParams iconLayoutParams=new LayoutParams(iconWidth, iconWidth);
			iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(iconLayoutParams);
			
			outerLayout.addView(imageView);
			addView(outerLayout);
		}
	}
}
