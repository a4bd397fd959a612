// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not on the registry): a RecyclerView adapter over a data list that inflates one row layout and binds each item through convert, with load-more.
package com.chad.library.adapter.base;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Rows of one layout, one per data item, filled by convert. Load-more: when a row within the
 * auto-load-more size of the end is bound, the listener is asked for the next page once, until
 * loadMoreComplete (or setEnableLoadMore(false)).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	/** Asked for the next page. */
	public interface RequestLoadMoreListener {
		void onLoadMoreRequested();
	}

	protected int mLayoutResId;

	protected List<T> mData;

	private RequestLoadMoreListener loadMoreListener;

	private boolean enableLoadMore;

	private boolean loading;

	private int autoLoadMoreSize;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.mLayoutResId = layoutResId;
		this.mData = data == null ? new ArrayList<T>() : data;
	}

	/** Fills a row from its item. */
	protected abstract void convert(K helper, T item);

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
		// Always a plain BaseViewHolder cast to K; the library instead creates K's own class when
		// K is a subclass.
		return (K) new BaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, mData.get(position));
		// No load-more footer row exists here, unlike the library.
		if (enableLoadMore && !loading && loadMoreListener != null && position >= mData.size() - 1 - autoLoadMoreSize) {
			loading = true;
			holder.itemView.post(new Runnable() {
				@Override
				public void run() {
					loadMoreListener.onLoadMoreRequested();
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	public T getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	public List<T> getData() {
		return mData;
	}

	/** Rows above the data rows; none here. */
	public int getHeaderLayoutCount() {
		// Fixed at 0 because this stub has no header views; the library counts its header layout.
		return 0;
	}

	public void setNewData(List<T> data) {
		this.mData = data == null ? new ArrayList<T>() : data;
		loading = false;
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		int start = mData.size();
		mData.addAll(data);
		notifyItemRangeInserted(start, data.size());
	}

	public void remove(int position) {
		mData.remove(position);
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, mData.size() - position);
	}

	public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
		this.loadMoreListener = listener;
		this.enableLoadMore = true;
	}

	public void setEnableLoadMore(boolean enable) {
		this.enableLoadMore = enable;
	}

	public boolean isLoadMoreEnable() {
		return enableLoadMore;
	}

	public void setAutoLoadMoreSize(int size) {
		this.autoLoadMoreSize = size;
	}

	/** The requested page has arrived: the next one may be asked for. */
	public void loadMoreComplete() {
		loading = false;
	}
}
