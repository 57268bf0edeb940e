/*
 * List adapter for the user's downloaded emoji packages: position 0 is a header text and every
 * later position i shows packages.get(i - 1). Tapping a package row opens its detail screen.
 * Tapping its delete button shows a progress dialog and deletes the package's cache directories,
 * database rows and preference data on a new thread. A message then goes to RemoveHandler, which
 * on the adapter's thread broadcasts the removal, drops the package from the list and dismisses
 * the dialog. Both taps post an analytics event with the package id.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.store.StoreManager;
import com.valnezo.store.activity.DTStorePackageDetailActivity;
import com.valnezo.store.broadcast.LocalBroadcaster;
import com.valnezo.store.data.emoji.EmojiPackageDetail;
import com.ixdetec.baseframe.util.DensityUtils;
import com.ixdetec.baseframe.util.FileUtils2;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.cache.CacheDatabase;
import com.ixdetec.bqmmsdk.analytics.AnalyticsEvents;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.image2.ImageLoader;
import com.ixdetec.bqmmsdk.image2.PathUtils;
import com.ixdetec.bqmmsdk.layout.ButtonDrawables;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys;
import com.ixdetec.bqmmsdk.resources.ResourceValues;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.io.File;
import java.util.List;

public class MyEmojisAdapter extends BaseAdapter {

    /**
     * Package-private so RemoveHandler can remove a deleted entry; setPackages swaps the whole
     * reference.
     */
    List<EmojiPackageDetail> packages;
    private Context context;

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the adapter and delete results are handled there.
     */
    private Handler handler = new RemoveHandler(this);

    private CacheDatabase cache;

    /**
     * Shown by onDeleteClick and dismissed by RemoveHandler after the package leaves the list.
     */
    ProgressDialog progressDialog;

    /**
     * Keeps the caller's list itself, not a copy, and redraws at once.
     */
    public void setPackages(List<EmojiPackageDetail> packages) {
        this.packages = packages;
        notifyDataSetChanged();
    }

    public MyEmojisAdapter(List<EmojiPackageDetail> packages, Context context) {
        this.context = context;
        this.packages = packages;
        this.cache = CacheDatabase.getInstance();
        progressDialog = new ProgressDialog(this.context);
        // The dialog text is the delete-package string resource, with the deleting text as its
        // default.
        String deleteStr = ResourceValues.getString4("bqmm_delete_package_text", ResourceKeys.DownloadState.deletingText);
        progressDialog.setMessage(deleteStr);
        // With outside touches not cancelling it, the dialog stays up until the handler dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty list still has a count of 1 and shows the
        // empty-packages text.
        return packages.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // row 0 is the header
        return i == 0 ? null : packages.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a package row, matching a type count of 2, so recycled
        // views are only offered to positions of the same type.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (i == 0) {
            TextView height;
            // A recycled header TextView keeps the styling it got when first created; only its
            // text is set again.
            if (view != null && view instanceof TextView) {
                height = (TextView) view;
            } else {
                height = new TextView(context);
                height.setPadding(0, DensityUtils.dp2px(20), 0, DensityUtils.dp2px(10));
                height.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                height.setTextColor(0xffbcbcbc);
            }
            // The header switches to the empty text once no packages are left, for example after
            // the last one is deleted.
            if (packages.size() == 0) {
                height.setText(ResourceKeys.DownloadState.emptyPackagesText);
            } else {
                height.setText(ResourceKeys.DownloadState.myPackagesText);
            }
            view = height;
        } else {
            // Skip the header: list position 3 shows packages.get(2).
            int position = i - 1;
            ViewHolder viewHolder;
            // A new row is built in code and its ViewHolder is stored as the tag. A recycled row
            // reads that holder back, and the view type keeps header TextViews out of this branch.
            if (view == null) {
                viewHolder = new ViewHolder();
                int padding = DensityUtils.dp2px(5);
                RelativeLayout relativeLayout = new RelativeLayout(context);
                view = relativeLayout;
                relativeLayout.setBackgroundColor(Color.WHITE);
                relativeLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                viewHolder.root = relativeLayout;

                LinearLayout linearLayout = new LinearLayout(context);
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
                // Aligning to both parent edges stretches the row across the width, and the
                // title's weight of 1 gives it the space between the icon and the delete button.
                rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rllp.addRule(RelativeLayout.CENTER_VERTICAL);
                linearLayout.setLayoutParams(rllp);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(DensityUtils.dp2px(50), DensityUtils.dp2px(50));
                layoutparams.setMargins(0, padding, 0, padding);
                imageView.setLayoutParams(layoutparams);
                viewHolder.icon = imageView;
                linearLayout.addView(imageView);

                TextView title = new TextView(context);
                title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                title.setTextColor(0xff303030);
                title.setSingleLine(true);
                title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                titleParams.weight = 1;
                titleParams.setMargins(padding, padding, padding, padding);
                title.setLayoutParams(titleParams);
                viewHolder.title = title;
                linearLayout.addView(title);

                Button button = new Button(context);
                button.setText(ResourceKeys.DownloadState.deleteText);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                button.setPadding(0, 0, 0, 0);
                int textColor = ResourceValues.getColor2("bqmm_delete_button_text_color", 0xFFF64949);
                int backgroundColor = ResourceValues.getColor2("bqmm_delete_button_background_color", 0xFFFFFFFF);
                button.setTextColor(textColor);
                button.setBackgroundColor(backgroundColor);
                // This drawable replaces the plain background colour set just above.
                button.setBackgroundDrawable(ButtonDrawables.createDeleteButtonDrawable());
                button.setGravity(Gravity.CENTER);
                button.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(65), DensityUtils.dp2px(35)));
                viewHolder.deleteButton = button;
                linearLayout.addView(button);

                relativeLayout.addView(linearLayout);

                TextView divider = new TextView(context);
                RelativeLayout.LayoutParams dividerlayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                dividerlayoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                divider.setBackgroundColor(0xffbcbcbc);
                divider.setLayoutParams(dividerlayoutparams);
                viewHolder.divider = divider;
                relativeLayout.addView(divider);

                relativeLayout.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            EmojiPackageDetail itemData = packages.get(position);
            ImageLoader.forView(viewHolder.icon)
                    .setPlaceholderColorName("bqmm_ui_image_bg")
                    .setSource((Object) itemData.cover);
            // A null name clears the title, so a recycled row doesn't keep the previous package's
            // name.
            if (itemData.name != null) {
                viewHolder.title.setText(itemData.name);
            } else {
                viewHolder.title.setText("");
            }
            // Listeners are set on every bind so they capture this row's current position, not the
            // one the recycled view was built for.
            viewHolder.deleteButton.setOnClickListener((v) -> onDeleteClick(position, v));
            viewHolder.root.setOnClickListener((v) -> openPackageDetail(position, v));
            // Only the last package row hides its divider.
            if (position == packages.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Does nothing for a package with no guid or while PathUtils reports busy. Otherwise it shows
     * the dialog, starts deletion on a new thread and posts the remove event at once, before the
     * deletion has finished.
     */
    private void onDeleteClick(int i, View view) {
        int position = i;
        EmojiPackageDetail emojiPackage = packages.get(position);
        if (emojiPackage.guid == null) {
            return;
        }
        //check busy
        if (PathUtils.isBusy()) {
            return;
        }
        progressDialog.show();
        // File and database work runs off the calling thread; the list itself changes only later,
        // in RemoveHandler.
        new Thread(() -> deletePackageFiles(emojiPackage)).start();
        BQMMEventParam params = new BQMMEventParam();
        params.setPackageId(emojiPackage.guid);
        StoreManager.postEvent(AnalyticsEvents.Event.removePackageOnMyEmojisPage.toString(), params);
    }

    /**
     * Runs on the worker thread. For guid abc it deletes the cache paths mmemoji_cache/abc and
     * bqmm_gif/abc, the gif preference data, and the package, emoji and keyword rows. It then
     * records abc as a deleted package and hands the object to the handler.
     */
    private void deletePackageFiles(EmojiPackageDetail obj) {
        FileUtils2.deleteCacheDir(context, "mmemoji_cache" + File.separator + obj.guid);
        FileUtils2.deleteCacheDir(context, "bqmm_gif" + File.separator + obj.guid);
        EmojiPreferences.getInstance().removeGifData(obj.guid);
        cache.deletePackage(obj.guid);
        cache.deleteEmojisByPackage(obj.guid);
        cache.deletePackageKeywords(obj.guid);
        EmojiPreferences.getInstance().addDeletedEmojiPackage(obj.guid);
        // RemoveHandler acts only on code 74599, and the same object is sent so it removes this
        // entry from packages.
        Message message = new Message();
        message.what = 74599;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Ignores packages with no guid. It converts the entry to an EmojiPackage and sets its
     * download state to "1" before passing it under the "EmojiPackages" key. It posts the click
     * event and only then starts the activity.
     */
    private void openPackageDetail(int i, View view) {
        EmojiPackageDetail emojiPackage = packages.get(i);
        if (emojiPackage.guid == null) {
            return;
        }
        Intent intent = new Intent(context, DTStorePackageDetailActivity.class);
        Bundle data = new Bundle();
        EmojiPackage ep = emojiPackage.toEmojiPackage();
        ep.setDownstate("1");
        data.putSerializable("EmojiPackages", ep);
        intent.putExtras(data);
        BQMMEventParam params = new BQMMEventParam();
        params.setPackageId(emojiPackage.guid);
        StoreManager.postEvent(AnalyticsEvents.Event.clickPackageItemOnEmojisPage.toString(), params);
        context.startActivity(intent);
    }

    /**
     * Sends a local broadcast with action "notification_package" carrying the remove action, the
     * guid and the package. RemoveHandler calls this before changing the list.
     */
    void sendRemoveBroadcast(String guid, EmojiPackage ep) {
        final Intent intent = new Intent("notification_package");
        intent.putExtra("notification_package", "1");
        intent.putExtra("packagechange_action",
                "packagechange_action_remove");
        intent.putExtra("packagechange_content", guid);
        intent.putExtra("packagechange_package", ep);
        LocalBroadcaster.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Views of one package row, kept as the row's tag so rebinding reuses them instead of
     * rebuilding the layout.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
        Button deleteButton;
        TextView divider;
        RelativeLayout root;
    }
}
