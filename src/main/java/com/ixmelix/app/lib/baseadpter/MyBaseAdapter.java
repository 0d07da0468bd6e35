package com.ixmelix.app.lib.baseadpter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list that callers change directly, then call notifyDataSetChanged.
 * Subclasses write getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	public List<T> list;

	public MyBaseAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
