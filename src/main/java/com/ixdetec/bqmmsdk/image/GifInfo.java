/*
 * Serializable record of one decoded animated image: the frame count, the per-frame delays and
 * saved frame paths, and the file-name prefix and folder used when the frames were written.
 * ImageStreamSaver fills it while decoding, adding delay and path in step for each frame, and
 * stores it through EmojiPreferences.
 */
package com.ixdetec.bqmmsdk.image;

import java.io.Serializable;
import java.util.List;

public class GifInfo implements Serializable{

	//帧数
	private int frameCount;
	//每帧延时
	private List<Integer> delays;
	//每帧图片路径
	private List<String > framePaths;
	//用于保存图片文件名
	private String fileNamePrefix;
	//文件夹
	private String folder;
	
	public int getFrameCount() {
		return frameCount;
	}
	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}
	public String getFileNamePrefix() {
		return fileNamePrefix;
	}
	public void setFileNamePrefix(String fileNamePrefix) {
		this.fileNamePrefix = fileNamePrefix;
	}
	public List<String> getFramePaths() {
		return framePaths;
	}
	public void setFramePaths(List<String> framePaths) {
		this.framePaths = framePaths;
	}
	public List<Integer> getDelays() {
		return delays;
	}
	public void setDelays(List<Integer> delays) {
		this.delays = delays;
	}
	public String getFolder() {
		return folder;
	}
	public void setFolder(String folder) {
		this.folder = folder;
	}
	
	
	
}
