/*
 * Registers itself as the listener of its own ImageLoader and forwards requested index ranges to
 * it.
 */
package com.dortefen.appcommons.image;

/**
 * 带图片加载器的列表适配器基类
 * BaseListAdapter
 */
public abstract class BaseListAdapter<T> extends ListBase<T> implements ImageLoader.ImageLoaderListener {
	private ImageLoader loader = new ImageLoader(this);
	
	@Override
	public int getCount() {
		// A null items list gives zero rows.
		return items == null ? 0 : items.size();
	}
	
	public void loadRange(int s, int e) {
		if (loader != null) {
			loader.loadRange(s, e);
		}
	}
}
