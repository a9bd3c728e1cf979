/*
 * Base list adapter that serves items from a ModelList given through setData; subclasses supply
 * only getView. A null list counts as empty, and item ids are positions, which hasStableIds
 * declares fixed.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.widget.BaseAdapter;

import com.zenlanor.cma.clockscreen.model.ModelList;
import com.zenlanor.cma.clockscreen.model.SerializableModel;

public abstract class DataListAdapter<T extends SerializableModel> extends
		BaseAdapter {
	private ModelList<T> data;

	public Object getItem(int position) {
		return this.getItemAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		return this.data == null ? 0 : this.data.size();
	}

	/**
	 * No null check: call only with 0 <= i < getCount(), which also rules out a null list.
	 */
	public final T getItemAt(int i) {
		return this.data.get(i);
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isEmpty() {
		return this.data == null ? true : this.data.isEmpty();
	}

	public final void setData(ModelList<T> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
}
