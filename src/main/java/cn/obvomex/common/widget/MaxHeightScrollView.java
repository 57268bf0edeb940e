/*
 * A ScrollView whose height never exceeds half the screen height.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.obvomex.common.util.DisplayUtils;

public class MaxHeightScrollView extends ScrollView {
	private int maxHeight;

	public MaxHeightScrollView(Context context) {
		this(context, null);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Fixed at construction from the screen height.
		maxHeight = (int) (DisplayUtils.getScreenHeight(context) * 0.5);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces the parent's height spec with AT_MOST maxHeight, so shorter content wraps but
		// the view is never taller, even under an exact parent height.
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(maxHeight,
						MeasureSpec.AT_MOST));
	}

}
