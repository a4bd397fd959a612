// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not on the registry): tells a long press on a row to onSimpleItemLongClick.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** A long press on a row of a BaseQuickAdapter list. */
public abstract class OnItemLongClickListener extends SimpleClickListener {

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
	}

	@Override
	public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		onSimpleItemLongClick(adapter, view, position);
	}

	public abstract void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position);
}
