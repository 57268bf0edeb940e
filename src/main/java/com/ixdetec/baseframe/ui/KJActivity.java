package com.ixdetec.baseframe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面基类：onCreate 中依次调用 setupView、initWidget、initData、setupListeners；onDestroy 时调用 onReleaseResources
 */
public abstract class KJActivity extends Activity {

	/** 本界面 */
	public Activity hostActivity;
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		context = this;
		setupView();
		initWidget();
		initData();
		setupListeners();
	}

	/** 设置根视图 */
	public void setupView() {
	}

	/** 初始化控件 */
	public void initWidget() {
	}

	/** 初始化数据 */
	public void initData() {
	}

	/** 设置监听 */
	public void setupListeners() {
	}

	/** 界面销毁时释放资源 */
	public void onReleaseResources() {
	}

	@Override
	protected void onDestroy() {
		onReleaseResources();
		super.onDestroy();
	}

	/** 从 from 打开 intent 指向的界面 */
	public void launchActivity(Activity from, Intent intent) {
		from.startActivity(intent);
	}
}
