// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not on the registry): tells a tap on a row to onSimpleItemClick.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** A tap on a row of a BaseQuickAdapter list. */
public abstract class OnItemClickListener extends SimpleClickListener {

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		onSimpleItemClick(adapter, view, position);
	}

	@Override
	public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
	}

	public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
}
