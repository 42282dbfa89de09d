package com.solnerio.verification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters: keeps the context and an inflater for the rows. Subclasses give the
 * count and the rows; getItem returns null unless a subclass overrides it, and ids are positions.
 */
public abstract class SuperAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater mInflater;

	public SuperAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
