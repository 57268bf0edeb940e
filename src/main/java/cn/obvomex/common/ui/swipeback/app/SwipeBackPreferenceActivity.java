/*
 * Makes a PreferenceActivity support swipe-back by handing the work to a SwipeBackActivityHelper
 * that is built in onCreate. The lifecycle hooks forward to that helper, and the swipe methods act
 * on the layout it returns.
 */
package cn.obvomex.common.ui.swipeback.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import cn.obvomex.common.ui.swipeback.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity
        implements SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper exists only after super.onCreate, so getSwipeBackLayout and both swipe
        // methods need onCreate to have run first.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The mHelper null check covers lookups made before onCreate assigns the helper. After
        // that, a view missing from the activity's own tree is looked up through the helper.
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }


    /**
     * 滑动控制
     */
    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
    /**
     * Scroll out contentView and finish the activity
     */
    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
