/*
 * Base activity with two no-op hooks, initViews and initListeners, for subclasses to override.
 */
package com.renmera.activity;

import android.app.Activity;

/**
 * 各页面的基类：子类在 onCreate 中调用 initViews()、initListeners()
 */
public class BaseActivity extends Activity {

	protected void initViews() {
	}

	protected void initListeners() {
	}
}
