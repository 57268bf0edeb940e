package com.ixdetec.bqmmsdk.resourceutil;

/**
 * 界面文字
 */
public class ResourceKeys {

	/**
	 * 下载与表情包管理界面的文字
	 */
	public static class DownloadState {
		public static final String DEFAULT_TEXT = "下载";
		public static final String download = "下载";
		public static final String downloadLabel = "下载";
		public static final String downloading = "下载中";
		public static final String downloadingLabel = "下载中";
		public static final String downloadingText = "下载中";
		public static final String downloaded = "已下载";
		public static final String downloadedLabel = "已下载";
		public static final String downloadFinished = "下载完成";
		public static final String storageFullText = "存储空间不足，无法下载";
		public static final String networkUnavailableText = "网络不可用，请检查网络设置";
		public static final String busyTip = "正在处理，请稍候";
		public static final String noNetworkTip = "网络不可用，请检查网络设置";
		public static final String deletingText = "正在删除";
		public static final String deleteText = "删除";
		public static final String emptyPackagesText = "还没有下载的表情包";
		public static final String myPackagesText = "我的表情包";
		public static final String myEmojiTitle = "我的表情";
		public static final String detailTitle = "详情";
		public static final String sortLabel = "排序";
		public static final String finishLabel = "完成";
		public static final String storeTitle = "表情商店";
		public static final String noData = "暂无数据";
		public static final String loading = "加载中…";
		public static final String networkErrorText = "网络不给力，请检查网络后重试";
		public static final String reloadButtonText = "重新加载";
		public static final String FAILED = "获取表情包失败";
		public static final String NETWORK_ERROR_TEXT = "网络不给力，请检查网络后重试";
		public static final String RELOAD_BUTTON_TEXT = "重新加载";
		public static final String emptyListText = "还没有下载的表情包";
		public static final String listLoadedText = "长按拖动可以调整顺序";
	}
}
