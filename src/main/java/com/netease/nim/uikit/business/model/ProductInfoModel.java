package com.netease.nim.uikit.business.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 商品卡片消息的内容（自定义消息 type 7）
 */
public class ProductInfoModel implements Serializable {
    private int type;
    private int productId;
    private String productName;
    private String image;
    private String conditionName;
    private String retailPrice;
    private Boolean forceSend;
    // 0 商品咨询，1 求购
    private int productType;
    private Map<String, Object> ext;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public Boolean getForceSend() {
        // 未传 force_send 时视为 false
        return forceSend != null && forceSend;
    }

    public void setForceSend(Boolean forceSend) {
        this.forceSend = forceSend;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }
}
