/*
 * Expandable list adapter for emoji packages grouped by category. Each child slot is an IconHolder
 * that getChildView treats as one of three kinds, checked in this order: a package index
 * (iconRes), an advert position (drawableRes) or an overlay resource. The same recycled
 * FrameLayout shows either a package row or a promotion banner for any of them. A package row's
 * download button depends on the downloaded-guid set and the package's downstate. Clicks go to
 * listener objects built with this adapter and the row's positions.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.api.model.ad.AdSpaceConfig;
import com.valnezo.digest.promotion.AdvertPosition;
import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.thirdparty.provider.OverlayData;
import com.valnezo.sdk.image3.DisplayUtils2;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.store.tabicon.IconHolder;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.image2.ImageLoader;
import com.ixdetec.bqmmsdk.layout.LayoutFactory;
import com.ixdetec.bqmmsdk.resources.DownloadButton;
import com.ixdetec.bqmmsdk.resources.ResourceValues;
import com.ixdetec.bqmmsdk.resourceutil.ResourceKeys.DownloadState;
import com.ixdetec.bqmmsdk.widget.PromotionView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PackageExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Holds one list per group. getGroupCount uses this list's size rather than packageCategories,
	 * so both lists must keep the same length and order.
	 */
	List<List<IconHolder>> childData;

	final OnPackageActionListener listener;

	private List<PackageCategoryBean> packageCategories;

	Activity activity;

	private HashSet<String> downloadedGuids;

	public PackageExpandableAdapter(final Activity context,
									final List<PackageCategoryBean> packageCategories,
									final List<List<IconHolder>> childData,
									final OnPackageActionListener listener) {

		super();
		this.activity = context;
		this.packageCategories = packageCategories;
		// With no child data supplied, each category gets one IconHolder per package, built from
		// that package's index j.
		if (childData != null) {
			this.childData = childData;
		} else {
			this.childData = new ArrayList<List<IconHolder>>();

			for (int i = 0; i < this.packageCategories.size(); i++) {
				final ArrayList<IconHolder> children = new ArrayList<IconHolder>();
				this.childData.add(children);
				final PackageCategoryBean category = this.packageCategories
						.get(i);
				for (int j = 0; j < category.getEmojiPackages().size(); j++) {
					children.add(new IconHolder(j));
				}
			}
		}

		this.listener = listener;

	}

	/**
	 * Guids in this set are drawn as downloaded whatever their downstate; null means none are. The
	 * field keeps the caller's set, so later changes to it appear on the next redraw.
	 */
	public void setDownloadedGuids(final HashSet<String> downloadedGuids) {

		this.downloadedGuids = downloadedGuids;
	}

	public Object getChild(final int groupPosition, final int childPosition) {
		final List<IconHolder> children = childData.get(groupPosition);
		return children.get(childPosition);
	}

	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	// 当前子条目选项
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View convertView, final ViewGroup parent) {
		// Every child view is a FrameLayout holding both the package row and a promotion banner.
		// Each branch below sets the visibility of all of them, so any recycled view can serve any
		// kind of child.
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();

			convertView = new FrameLayout(activity);

			final View root0 = LayoutFactory.createListItemView(activity);

			// The factory-built row carries, in its tag, a map from names to generated view ids.
			// The ids are looked up once here, and the holder is stored on the outer frame's tag
			// instead.
			final Map<String, Integer> listItemIds = (Map<String, Integer>) root0
					.getTag();

			viewHolder.image = (ImageView) root0
					.findViewById(listItemIds.get("listItemImageView"));

			viewHolder.newIcon = (ImageView) root0
					.findViewById(listItemIds.get("listItemImageViewNewEmoji"));

			viewHolder.rootLayout = (RelativeLayout) root0
					.findViewById(listItemIds.get("listItemRoot"));
			viewHolder.titleView = (TextView) root0
					.findViewById(listItemIds.get("listItemTextViewTitle"));

			viewHolder.introView = (TextView) root0
					.findViewById(listItemIds
							.get("listItemTextViewIntroduction"));

			viewHolder.timeView = (TextView) root0
					.findViewById(listItemIds.get("listItemTextViewTime"));

			viewHolder.downloadButton = (DownloadButton) root0
					.findViewById(listItemIds.get("listItemButtonDownload"));

			final FrameLayout root = (FrameLayout) convertView;
			root.addView(root0, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			viewHolder.bannerView = new PromotionView(activity);
			root.addView(viewHolder.bannerView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			convertView.setTag(viewHolder);

		}else{
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		final IconHolder li = (IconHolder) getChild(groupPosition, childPosition);

		if (li.iconRes != null) {
			// Every row view is reset to visible and the banner hidden, because a recycled view
			// may last have shown a banner.
			viewHolder.image.setVisibility(View.VISIBLE);
			viewHolder.newIcon.setVisibility(View.VISIBLE);
			viewHolder.titleView.setVisibility(View.VISIBLE);
			viewHolder.introView.setVisibility(View.VISIBLE);
			viewHolder.timeView.setVisibility(View.VISIBLE);
			viewHolder.downloadButton.setVisibility(View.VISIBLE);
			viewHolder.rootLayout.setVisibility(View.VISIBLE);
			viewHolder.bannerView.setVisibility(View.GONE);

			// li.iconRes is the index into this group's package list.
			final EmojiPackage ep = packageCategories.get(groupPosition)
					.getEmojiPackages().get(li.iconRes);

			// Promotion 0 hides the new badge and 1 shows it; any other value keeps the visible
			// state set above.
			if (ep.getPromotion() == 0) {
				viewHolder.newIcon.setVisibility(View.GONE);
			} else if (ep.getPromotion() == 1) {
				viewHolder.newIcon.setVisibility(View.VISIBLE);
			}

			ImageLoader.forView(viewHolder.image)
					.setPlaceholderColorName("bqmm_ui_image_bg")
					.setSource((Object) ep.getCover());

			if (ep.getName() != null) {
				viewHolder.titleView.setText(ep.getName());
			} else {
				viewHolder.titleView.setText("");
			}

			// When the intro or the create time is null, the view's existing text is left as is.
			if (ep.getIntro() != null) {
				viewHolder.introView.setLines(2);
				viewHolder.introView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				viewHolder.introView.setText(ep.getIntro());
			}

			if (ep.getCreatetime() != null) {
				viewHolder.timeView
						.setText(ep.getCreatetime().toString());
			}

			// The downloaded-guid check runs first and overrides downstate. It also sets the
			// package's download progress to -1.
			if (downloadedGuids != null
					&& downloadedGuids.contains(ep.getGuid())) {
				ep.setDownloadpro(-1.0f);
				viewHolder.downloadButton.setEnabled(false);
				viewHolder.downloadButton.updateProgress(DownloadState.downloadFinished, 0.0f);
				viewHolder.downloadButton
						.setDisplayText(DownloadState.downloaded);
				viewHolder.downloadButton
						.setTextColor(ResourceValues
								.getColor2("bqmm_download_button_text_color_downloaded",
										-4408132));
				viewHolder.downloadButton.setStrokeColor(
						ResourceValues
								.getColor2("bqmm_download_button_border_color_downloaded",
										-4408132));
				viewHolder.downloadButton
						.setBackgroundColor(
								ResourceValues
										.getColor2("bqmm_download_button_background_color_downloaded",
												-1));
				viewHolder.downloadButton.setEnabled(false);
				viewHolder.downloadButton.setState(0);
			} else if (ep.getDownstate().equals("0")) {
				viewHolder.downloadButton.setEnabled(true);
				viewHolder.downloadButton.setState(0);
				viewHolder.downloadButton.updateProgress(DownloadState.download, -1);
				viewHolder.downloadButton
						.setDisplayText(DownloadState.download);
				viewHolder.downloadButton
						.setTextColor(ResourceValues
								.getColor2("bqmm_download_button_text_color_download",
										-15022369));
				viewHolder.downloadButton.setStrokeColor(
						ResourceValues
								.getColor2("bqmm_download_button_border_color_download",
										-4408132));
				viewHolder.downloadButton
						.setBackgroundColor(
								ResourceValues
										.getColor2("bqmm_download_button_background_color_download",
												-1));
			} else if (ep.getDownstate().equals("2")) {
				viewHolder.downloadButton
						.setProgressTextColor(ResourceValues
								.getColor2("bqmm_download_button_text_color_downloading",
										-1));
				viewHolder.downloadButton
						.setTextColor(ResourceValues
								.getColor2("bqmm_download_button_text_color_download",
										-15022369));
				viewHolder.downloadButton.setState(1);
				viewHolder.downloadButton.setEnabled(false);
				// Progress -1 shows the downloading text with no number. Otherwise the stored
				// fraction is scaled by 100 and rounded; for example, 0.456 becomes 46.
				if (ep.getDownloadpro() == -1.0f) {
					viewHolder.downloadButton.updateProgress(DownloadState.downloadingText, -1.0f);
				} else {
					viewHolder.downloadButton.updateProgress(DownloadState.downloadingText, Math
							.round(ep.getDownloadpro() * 100f));
				}
			}
			PackageCategoryBean category = packageCategories.get(groupPosition);

			// Listeners are created on each bind so they capture this row's current category,
			// holder and positions.
			viewHolder.downloadButton.setOnClickListener(new DownloadClickListener(
					this, category, li, parent, groupPosition, childPosition));

			viewHolder.rootLayout.setOnClickListener(
					new DetailClickListener(this, category, li, childPosition));

			// the flat position of this child is used as the view id
			convertView.setId(getFlatIndex(groupPosition, childPosition));
		} else if (li.drawableRes != null) {
			// Advert banner: the row views are hidden and the banner shown. When promotionInfo is
			// null, nothing else is bound, and the banner keeps its previous image and listeners.
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.newIcon.setVisibility(View.GONE);
			viewHolder.titleView.setVisibility(View.GONE);
			viewHolder.introView.setVisibility(View.GONE);
			viewHolder.timeView.setVisibility(View.GONE);
			viewHolder.downloadButton.setVisibility(View.GONE);
			viewHolder.rootLayout.setVisibility(View.GONE);
			viewHolder.bannerView.setVisibility(View.VISIBLE);

			final AdvertPosition advertPosition = li.drawableRes;
			if (advertPosition.promotionInfo != null) {

				// The link resolved here is shared by the image-load, content-click and close
				// listeners below.
				final String url = LinkOpener.openLink(advertPosition.promotionInfo
						.guid, "shop_cell", null, null);

				// log Ad shown action
				advertPosition.promotionInfo.recordShow(activity);

				if (advertPosition.promotionImageInfo != null) {
					// download image when ad is shown
					final int screenWidth = DisplayUtils2.screenWidth(activity);
					// The height keeps the image's aspect ratio at full screen width. For example,
					// width 1080 with a 750×280 image gives round(1080*280/750) = 403.
					final int screenHeight = Math.round(screenWidth
							* (float) advertPosition.promotionImageInfo.height
							/ (float) advertPosition.promotionImageInfo.width);

					viewHolder.bannerView.setFixedSize(screenWidth, screenHeight);
					viewHolder.bannerView
							.loadImage(
									advertPosition.promotionImageInfo.image,
									advertPosition.promotionImageInfo.width,
									advertPosition.promotionImageInfo.height,
									new ShopOpenOutcomeListener(this, advertPosition,
											url));
				}

				final PromotionInfo info = advertPosition.promotionInfo;
				viewHolder.bannerView.contentView
						.setOnClickListener(new AdClickListener(this, info, url));

				viewHolder.bannerView.closeButton
						.setOnClickListener(new CloseClickListener(this, advertPosition,
								url, groupPosition, li));
			}
		} else if (li.resource != null) {
			// 商店列表广告判断是否为空
			viewHolder.image.setVisibility(View.GONE);
			viewHolder.newIcon.setVisibility(View.GONE);
			viewHolder.titleView.setVisibility(View.GONE);
			viewHolder.introView.setVisibility(View.GONE);
			viewHolder.timeView.setVisibility(View.GONE);
			viewHolder.downloadButton.setVisibility(View.GONE);
			viewHolder.rootLayout.setVisibility(View.GONE);
			viewHolder.bannerView.setVisibility(View.VISIBLE);

			final OverlayData data = li.resource;
			final String url = data.imageUrl;
			AdSpaceConfig.AdSpace space;
			// The first group uses the hot ad space and every later group uses the remaining one.
			if (groupPosition == 0) {
				space = AdSpaceConfig.AdSpace.STORE_LIST_HOT;
			} else {
				space = AdSpaceConfig.AdSpace.STORE_LIST_REMAINING;
			}
			if (url != null) {

				final int screenWidth = DisplayUtils2.screenWidth(activity);
				// Overlay images are always treated as 750×280; at width 720, the height is
				// round(720*280/750) = 269.
				final int screenHeight = Math
						.round(screenWidth * 280.0f / 750.0f);

				viewHolder.bannerView.setFixedSize(screenWidth, screenHeight);
				viewHolder.bannerView
						.loadImage(
								url,
								750,
								280,
								new ProductOutcomeListener(this, space, li, data));
			}

			// The click and close listeners are set even when url is null and no image was loaded.
			viewHolder.bannerView.contentView
					.setOnClickListener(new PurchaseClickListener(this, space, li,
							data));

			viewHolder.bannerView.closeButton
					.setOnClickListener(new RemoveClickListener(this, groupPosition,
							li));
		}

		return convertView;
	}

	/**
	 * Starts at 2, then adds one for each earlier group header plus that group's child count, then
	 * adds the child index. For example, with 3 children in group 0, child 1 of group 1 gives 2 +
	 * (1 + 3) + 1 = 7.
	 */
	final int getFlatIndex(final int groupPosition, final int childPosition) {
		int index = 2;
		for (int i = 0; i < groupPosition; i++) {
			index++;
			index += getChildrenCount(i);
		}
		index += childPosition;
		return index;
	}

	public int getChildrenCount(final int groupPosition) {
		// A group position outside childData, or an empty childData, returns -1 instead of
		// throwing.
		if (childData.size() > 0 && groupPosition < childData.size()) {
			return childData.get(groupPosition).size();
		} else {
			return -1;
		}

	}

	public Object getGroup(final int groupPosition) {
		return packageCategories.get(groupPosition);
	}

	public int getGroupCount() {
		return childData.size();
	}

	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition,
			final boolean isExpanded, View convertView, final ViewGroup parent) {
		final PackageCategoryBean category = (PackageCategoryBean) getGroup(groupPosition);
		GroupViewHolder viewHolder = new GroupViewHolder();
		if (convertView == null) {
			// The factory's id map is read from the tag once, then the tag is replaced by the
			// holder used on later recycles.
			convertView = LayoutFactory.createGroupItemView(activity);
			final Map<String, Integer> groupItemIds = (Map<String, Integer>) convertView
					.getTag();

			viewHolder.title = (TextView) convertView
					.findViewById(groupItemIds.get("groupItmeTextViewTitle"));
			viewHolder.dtIcon = (ImageView) convertView.findViewById(groupItemIds
					.get("groupItemImageViewDTIcon"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		// A null category name leaves whatever title the recycled view already had.
		if (category.getCategoryName() != null) {
			viewHolder.title.setText(category.getCategoryName());
		}

		// Only the first group shows the dtIcon image; the visibility is set both ways on every
		// bind because views are recycled.
		if (groupPosition != 0) {
			viewHolder.dtIcon.setVisibility(View.GONE);
		} else {

			viewHolder.dtIcon.setVisibility(View.VISIBLE);
		}
		convertView.setClickable(true);
		return convertView;
	}

	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay with items when the data changes.
		return false;
	}

	public boolean isChildSelectable(final int groupPosition,
			final int childPosition) {
		return true;
	}

	public interface OnPackageActionListener {

		void onItemClick(String pack, String category, int groupPosition,
				int childPosition);

		void onItemDownload(String pack, String category, int groupPosition,
				int childPosition);
	}

	/**
	 * One holder per child frame, covering both the package row views and the banner.
	 */
	class ChildViewHolder {
		ImageView image;
		ImageView newIcon;
		TextView titleView;
		TextView introView;
		TextView timeView;
		DownloadButton downloadButton;
		RelativeLayout rootLayout;
		PromotionView bannerView;

	}

	class GroupViewHolder {
		TextView title;
		ImageView dtIcon;
	}

}
