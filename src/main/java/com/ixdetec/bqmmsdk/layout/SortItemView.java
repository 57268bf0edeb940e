/*
 * Builds one list row: a 50 dp icon on the left, a sort handle image on the right, a single-line
 * name between them, and a one-pixel grey divider. The row uses AbsListView layout params so it
 * can be returned from a list adapter. A name-to-id map is stored as its tag so callers can look
 * up the children.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class SortItemView {
	public static View createSortItemView(Context context){
		Map<String, Integer>ids = new HashMap<String, Integer>();
		RelativeLayout view = new RelativeLayout(context);
		AbsListView.LayoutParams   layoutparam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

		view.setBackgroundColor(0xffffffff);
		view.setId(0x25000001); ids.put("sortItemRelativeLayout", 0x25000001);
		view.setLayoutParams(layoutparam);

		{
			ImageView imageView = new ImageView(context);
			RelativeLayout.LayoutParams  imageViewLayoutParam
			            = new RelativeLayout.LayoutParams(DensityUtils.dp2px(50), DensityUtils.dp2px(50));

			imageViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imageViewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
			imageViewLayoutParam.setMargins(0, DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5));
			imageView.setLayoutParams(imageViewLayoutParam);
			imageView.setId(0x25000002); ids.put("sortItemImageView", 0x25000002);
			view.addView(imageView);
		}
		
		// The sort handle is created and given its id before the text view, so the text can be
		// placed LEFT_OF it.
		ImageView imageViewSort = new ImageView(context);
		RelativeLayout.LayoutParams imageViewSortLayoutParam = new RelativeLayout
				.LayoutParams(DensityUtils.dp2px(35), DensityUtils.dp2px(20));		
		imageViewSort.setId(0x25000005);ids.put("sortItemImagesort", 0x25000005);
		imageViewSortLayoutParam.setMargins(DensityUtils.dp2px(15), DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15));
		imageViewSortLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageViewSortLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		imageViewSort.setLayoutParams(imageViewSortLayoutParam);
		imageViewSort.setBackgroundDrawable(ButtonDrawables.loadAssetDrawable("bqmm_sort_button.png", context));
		view.addView(imageViewSort);
		
		
		{
			TextView tv = new TextView(context);
			RelativeLayout.LayoutParams  tvViewLayoutParam
			              = new RelativeLayout.LayoutParams
			              (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			tv.setId(0x25000003); ids.put("sortItemTextViewName", 0x25000003);

			tvViewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
			// The MATCH_PARENT width is clipped between the handle on the right and child 0, which
			// is the left icon because it was added first. Adding another child ahead of the icon
			// would change which view getChildAt(0) returns.
			tvViewLayoutParam.addRule(RelativeLayout.LEFT_OF, imageViewSort.getId());
			tvViewLayoutParam.addRule(RelativeLayout.RIGHT_OF, view.getChildAt(0).getId());

			// This equals TruncateAt.END. Together with single-line mode, it makes long names end
			// with an ellipsis instead of wrapping.
			tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv.setTextColor(0xff303030);
			tv.setSingleLine(true);
			tv.setGravity(Gravity.LEFT);
			tvViewLayoutParam.setMargins(DensityUtils.dp2px(5), DensityUtils.dp2px(5), DensityUtils.dp2px(5), DensityUtils.dp2px(5));
			tv.setLayoutParams(tvViewLayoutParam);
			view.addView(tv);
		}


		{
			TextView splitLineTv = new TextView(context);
			splitLineTv.setId(0x25000004); ids.put("sortItemSpliteline", 0x25000004);

			// The height is 1 raw pixel, not dp, so the divider stays one pixel thick on every
			// density.
			RelativeLayout.LayoutParams  splitLineLayoutParam = new RelativeLayout.
					LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,1);

			// Placing the divider BELOW child 0 puts it under the left icon, so the icon's 5 dp
			// bottom margin sets the gap above the line.
			splitLineLayoutParam.addRule(RelativeLayout.BELOW, view.getChildAt(0).getId());
			splitLineTv.setBackgroundColor(0xffbcbcbc);
			splitLineTv.setLayoutParams(splitLineLayoutParam);
			view.addView(splitLineTv);
		}

		view.setTag(ids);
		return view;
	}
}
