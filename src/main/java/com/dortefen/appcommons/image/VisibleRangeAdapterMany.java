/*
 * Same two-method contract as VisibleRangeAdapter, declared as a separate type.
 */
package com.dortefen.appcommons.image;

/**
 * 每行含多张图片、只加载可见范围的适配器
 * VisibleRangeAdapterMany
 */
public interface VisibleRangeAdapterMany {
	int getItemCount();

	void loadRange(int start, int end);
}
