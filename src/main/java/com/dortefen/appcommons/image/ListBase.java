/*
 * Adapter base over the protected items list; getItem indexes it directly and each position
 * doubles as its id.
 */
package com.dortefen.appcommons.image;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 持有数据列表的适配器基类
 * ListBase
 */
public abstract class ListBase<T> extends BaseAdapter {
	protected List<T> items;

	public int getItemCount() {
		return getCount();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
