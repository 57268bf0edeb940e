package com.obvomex.shelian.share

/**
 * 朋友圈多图分享的选项
 */
class Options {
    /** 由辅助服务（WXShareMultiImageService）在微信里自动选图、填写文案 */
    var isAutoFill: Boolean = false

    /** 分享文案 */
    var text: String? = null

    /** 图片已保存、即将打开微信时回调（主线程） */
    var onPrepareOpenWXListener: (() -> Unit)? = null
}
