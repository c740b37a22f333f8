/*
 * Contract: report an item count and load a start-to-end position range.
 */
package com.dortefen.appcommons.image;

/**
 * 只加载可见范围内图片的适配器
 * VisibleRangeAdapter
 */
public interface VisibleRangeAdapter {
	int getItemCount();

	void loadRange(int start, int end);
}
