/*
 * Shows a popup of sticker suggestions above each attached input box as the user types in it or
 * focuses it. Each attach creates an AssociationState that wires a text watcher, a focus listener
 * and a ResultLoader callback to its own SuggestPopupWindow. The page holds those states only
 * weakly and prunes cleared references whenever it walks them. Loader results reach
 * AssociationCallback, which posts ShowTask or HideTask to the main handler so that updatePopup or
 * dismissPopup run on the UI thread. On pause each state remembers whether its popup was showing
 * and hides it together with the keyboard; after onResume, each live state is resumed once tick
 * counts down to zero.
 */
package com.valnezo.sdk.e.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.loader.ResultLoader;
import com.valnezo.sdk.loader.ResultLoader.ResultItem;
import com.valnezo.sdk.suggest.SuggestPopupWindow;
import com.valnezo.sdk.image3.Page;
import com.valnezo.sdk.widget.EditTextController;
import com.valnezo.sdk.widget.KeyboardAwareEditText;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class AssociationPopup extends Page {

    /**
     * States are held weakly, so each one lives only while other objects refer to it, such as the
     * listeners it registers on its input box; cleared entries are removed during each walk.
     */
    private final LinkedList<WeakReference<AssociationPopup.AssociationState>> holders = new LinkedList<WeakReference<AssociationPopup.AssociationState>>();
    /**
     * Resumes every live state and prunes cleared references; tick runs it on the call that brings
     * the countdown to zero.
     */
    private final Runnable notifyTask = () -> {
        Iterator<WeakReference<AssociationPopup.AssociationState>> iterator = holders.iterator();
        while (iterator.hasNext()) {

            AssociationState adapter = iterator.next().get();
            if (adapter != null) {
                adapter.resume();
            } else {
                iterator.remove();
            }

        }
    };
    /**
     * Cleared in onPause and set again in onResume.
     */
    protected boolean attached = true;

    public AssociationPopup(Activity activity) {
        super(activity);
    }

    public void attach(View anchorView, KeyboardAwareEditText inputBox) {
        holders.add(new WeakReference<>(new AssociationState(activity, anchorView, inputBox)));

        EditTextController.setController(inputBox, this);
    }

    private long lastShownTime = 0;

    /**
     * Becomes true once more than 900 ms have passed since the last onResume; for example,
     * resuming at t=1000 makes the page stale from t=1901.
     */
    protected boolean isStale() {
        return System.currentTimeMillis() - lastShownTime > 900;
    }

    @Override
    public void onPause() {
        // Each live state hides its keyboard and popup here, but it records in pendingShow whether
        // the popup was showing so that resume can bring it back.
        attached = false;
        {
            Iterator<WeakReference<AssociationState>> iterator = holders.iterator();
            while (iterator.hasNext()) {
                AssociationState state = iterator.next().get();
                if (state != null) {
                    state.pause();
                } else {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onResume() {
        attached = true;

        lastShownTime = System.currentTimeMillis();
        // States are not resumed here; the countdown is armed so that they are resumed on the
        // third tick after this call.
        countdown = 3;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Starts at 9, so before the first onResume it takes nine ticks for the states to be resumed.
     */
    private int countdown = 9;

    /**
     * Decrements the countdown and returns true while more ticks are needed; on the tick that
     * reaches zero it runs notifyTask and returns false, and after that it returns false and does
     * nothing until onResume re-arms it. For example, after onResume three ticks return true,
     * true, and then resume the states and return false.
     */
    public boolean tick() {
        if (countdown == 0) {
            return false;
        }

        countdown -= 1;

        if (countdown == 0) {
            notifyTask.run();
            return false;
        }

        return true;
    }

    /**
     * Resets each live state's loader and closes its popup if it is showing, pruning cleared
     * references along the way.
     */
    public void dismissAll() {
        Iterator<WeakReference<AssociationPopup.AssociationState>> iterator = holders.iterator();
        while (iterator.hasNext()) {

            AssociationPopup.AssociationState state = iterator.next().get();
            if (state != null) {
                state.dismissPopup();
            } else {
                iterator.remove();
            }

        }
    }

    /**
     * A loader listener for one state, held weakly. Both outcomes only post a prebuilt runnable to
     * the main thread and ignore the passed data, because updatePopup reads the loader's items
     * itself.
     */
    static class AssociationCallback implements ResultLoader.Listener {
        private final Runnable postRefresh = new ShowTask(this);

        private final Runnable postDismiss = new HideTask(this);

        private AssociationCallback(AssociationState state) {
            this.owner = new WeakReference<>(state);
        }

        final WeakReference<AssociationPopup.AssociationState> owner;

        @Override
        public void onLoaded(ResultLoader res, PromotionImage[] dataList) {
            TaskScheduler.mainHandler.post(postRefresh);
        }

        @Override
        public void onError() {
            TaskScheduler.mainHandler.post(postDismiss);
        }
    }

    static class AssociationState implements SuggestPopupWindow.DismissListener {
        /**
         * The wiring order is the text watcher, then the focus listener, then the loader listener,
         * and finally a popup built with the loader's items and this state as its dismiss
         * listener.
         */
        private AssociationState(Activity activity, View anchorView, KeyboardAwareEditText inputBox) {
            this.activity = activity;

            this.anchorView = anchorView;
            this.inputBox = inputBox;

            inputBox.addTextChangedListener(new WordTextWatcher(this));

            EditTextController.setPopup(this.inputBox, new InputFocusListener(this));

            dataSource.setListener(new AssociationCallback(this));

            popupWindow = new SuggestPopupWindow(activity, new StickerClickListener(this), dataSource.items);
            popupWindow.setDismissListener(this);
        }

        final Activity activity;

        final KeyboardAwareEditText inputBox;

        private final View anchorView;

        final ResultLoader dataSource = new ResultLoader(8, true);

        final SuggestPopupWindow popupWindow;

        /**
         * Set and cleared by InputFocusListener; resume uses it to decide whether to show the
         * keyboard again.
         */
        boolean showKeyboard = false;

        /**
         * Tells resume to show the popup again; pause sets it from the popup's showing state, and
         * updatePopup sets it when results arrive while the state is disabled.
         */
        private boolean pendingShow = false;

        private void pause() {
            // While disabled, InputFocusListener ignores focus events and updatePopup defers
            // showing the popup.
            enabled = false;

            // keep showing status
            pendingShow = popupWindow.isShowing();

            {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The keyboard is hidden only if this input box is the one the input method is
                    // currently serving.
                    if (imm.isActive(inputBox)) {
                        imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
                    }
                }
            }

            if (pendingShow) {
                popupWindow.dismiss();
            }
        }

        boolean enabled = true;

        /**
         * Set on resume; InputFocusListener ignores show and hide events within 900 ms of it.
         */
        long lastFocusTime = 0;

        private void resume() {
            enabled = true;
            lastFocusTime = System.currentTimeMillis();

            if (showKeyboard) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(inputBox, 0);
                }
            }

            if (pendingShow) {
                // With no more pages, the popup is shifted sideways by getOverflow. The vertical
                // offset puts the popup's bottom at the anchor's top; for example, an anchor 100
                // high and a popup 200 high give -300 from the anchor's bottom edge.
                boolean shouldOverflow = !dataSource.hasMore();
                popupWindow.showAsDropDown(anchorView,
                        shouldOverflow ? popupWindow.getOverflow() : 0,
                        -anchorView.getHeight() - popupWindow.getHeight());
            }
        }

        final void requestData() {
            dataSource.loadTrending();
        }

        /**
         * The loader is reset even if no popup is showing; the close event for a promotion keyword
         * is reported only when a showing popup is actually dismissed.
         */
        final void dismissPopup() {

            dataSource.reset();

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();

                if (activeKeyword != null) {
                    DTGifKeyboard.trackAdEvent(activeKeyword,
                            "close",
                            "association_word_change",
                            null, null);
                    activeKeyword = null;
                }
            }
        }

        /**
         * The guid of the promotion found in a two-item first page; it is reported as closed and
         * cleared at the next popup update or dismissal.
         */
        private String activeKeyword = null;

        /**
         * Runs on the main thread after each load. It first reports any previous promotion as
         * closed. A finishing activity or empty results dismiss the popup. A first page rebuilds
         * the header, width and position, while later pages only refresh the content.
         */
        final void updatePopup() {
            if (activeKeyword != null) {
                DTGifKeyboard.trackAdEvent(activeKeyword,
                        "close",
                        "association_word_change",
                        null, null);
                activeKeyword = null;
            }

            if (activity.isFinishing() || dataSource.items.size() == 0) {
                if (popupWindow.isShowing()) {
                    dismissPopup();
                }
                return;
            }

            if (dataSource.getPage() == 1) {
                activeKeyword = null;
                // Only a first page of exactly two items is checked; the last item with imageType
                // 2 and promotion info sets the keyword.
                if (dataSource.items.size() == 2) {
                    for (ResultItem resultItem : dataSource.items) {
                        if (resultItem.source != null &&
                                resultItem.source.imageType == 2 && resultItem.source.promotionInfo != null) {
                            activeKeyword = resultItem.source.promotionInfo.guid;
                        }
                    }
                }


                if (dataSource.isTrending()) {
                    popupWindow.expand();
                } else {
                    popupWindow.updateQuery(dataSource.getQuery());
                }

                boolean shouldOverflow = !dataSource.hasMore();

                // The overflow width is used when the loader has no more pages, and the default
                // width otherwise.
                popupWindow.setWidth(shouldOverflow ? popupWindow.getOverflowWidth() : popupWindow.getDefaultWidth());

                if (enabled) {
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(anchorView,
                                shouldOverflow ? popupWindow.getOverflow() : 0,
                                -anchorView.getHeight() - popupWindow.getHeight());

                        // A show count is reported only when the popup newly appears, keyed by
                        // "trending" or by the query.
                        HashMap<String, Object> vars = new HashMap<>(1);
                        vars.put("keyword", dataSource.isTrending() ? "trending" : dataSource.getQuery());
                        DTGifKeyboard.trackCount("gifSeachPopupShow", vars);

                    } else {
                        // An already showing popup is moved and resized in place with the same
                        // offsets and width rule.
                        popupWindow.update(anchorView, shouldOverflow ? popupWindow.getOverflow() : 0,
                                -anchorView.getHeight() - popupWindow.getHeight(),
                                shouldOverflow ? popupWindow.getOverflowWidth() : popupWindow.getDefaultWidth(), popupWindow.getHeight());
                    }
                } else {
                    // While paused, the popup is not shown now but is marked so that resume shows
                    // it.
                    pendingShow = true;
                }
            } else {
                popupWindow.refresh();
            }

        }

        /**
         * When the popup window reports a dismissal, the loader is asked to load more.
         */
        @Override
        public void onDismiss() {
            dataSource.loadMore();
        }
    }

}
