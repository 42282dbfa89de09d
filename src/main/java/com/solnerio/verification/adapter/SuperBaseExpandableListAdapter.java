package com.solnerio.verification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

/**
 * Base of the expandable list adapters: keeps the context and an inflater. Subclasses give the
 * counts and the views; groups and children are addressed by position and every child can be
 * selected.
 */
public abstract class SuperBaseExpandableListAdapter extends BaseExpandableListAdapter {
	protected Context context;
	protected LayoutInflater mInflater;

	public SuperBaseExpandableListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
