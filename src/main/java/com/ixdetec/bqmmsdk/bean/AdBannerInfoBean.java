package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 商店横幅（一组表情包）
 */
public class AdBannerInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String guid;
	private String bannerName;
	private String codeField;
	private Date createtime;
	private Date updatetime;
	private Boolean active;
	private List<EmojiPackage> emojiPackages;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getBannerName() {
		return bannerName;
	}

	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}

	public String getCodeField() {
		return codeField;
	}

	public void setCodeField(String codeField) {
		this.codeField = codeField;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public List<EmojiPackage> getEmojiPackages() {
		return emojiPackages;
	}

	public void setEmojiPackages(List<EmojiPackage> emojiPackages) {
		this.emojiPackages = emojiPackages;
	}


}
