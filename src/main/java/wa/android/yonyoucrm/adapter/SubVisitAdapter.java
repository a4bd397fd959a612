/*
 * Binds a list of SubVisitVO records to rows of a list view, reusing inflated row layouts and
 * caching their child views in a Holder kept as each view's tag. getView fills a row first from
 * the record's own fields, then lets the record's param items override level, status, progress and
 * which badge icons show. The row's expand button hands the record to a Callback, choosing the
 * assist-detail method or the plain detail method. setList only swaps the backing list, so a
 * redraw still needs the usual BaseAdapter notifyDataSetChanged call.
 */
package wa.android.yonyoucrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.ProcessView;
import wa.android.yonyoucrm.vo.SubVisitVO;

public class SubVisitAdapter extends BaseAdapter {

	private LinearLayout.LayoutParams params;
	private BaseActivity context;
	private List<SubVisitVO> list = new ArrayList<SubVisitVO>();
	/**
	 * Scratch value shared by all rows: reset at the start of each getView and set by an isassist
	 * item, so it only means something during a single getView call.
	 */
	private boolean assistflag = false;
	private DisplayMetrics dm;
	private Callback call;
	private boolean isshowing = false;

	private FunInfoVO funinfo;

	public SubVisitAdapter(Context context, List<SubVisitVO> list,
			DisplayMetrics dm, FunInfoVO funInfov0) {
		// The context must be a BaseActivity, otherwise this cast throws ClassCastException.
		this.context = (BaseActivity) context;
		// The list is stored by reference, so changes the caller makes to it appear at the next
		// redraw.
		this.list = list;
		this.dm = dm;
		this.funinfo = funInfov0;
	}

	/**
	 * Unlike the other constructor, this one sets the Callback that row clicks call.
	 */
	public SubVisitAdapter(Callback call, Context context,
			List<SubVisitVO> list, DisplayMetrics dm, FunInfoVO funInfov0) {
		this.context = (BaseActivity) context;
		this.call = call;
		this.list = list;
		this.dm = dm;
		this.funinfo = funInfov0;
	}

	public void setList(List<SubVisitVO> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a different record once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A recycled view keeps its Holder tag; only new views are inflated.
		if (view == null) {
			view = View.inflate(context, R.layout.subvisit_list_item, null);
		}
		try {
			final SubVisitVO vo = list.get(position);
			Holder holder = Holder.getHolder(view);
			assistflag = false;

			holder.name.setText(vo.getCustomername() == null ? "" : vo.getCustomername());
			holder.visitorinfo.setText(vo.getVisitorinfo() == null ? "" : vo.getVisitorinfo());

			holder.customer_level.setText(vo.getLevel() == null ? "" : vo.getLevel());
			// The level label shows only for a non-empty level; null and "" both hide it.
			if (vo.getLevel() != null && !"".equals(vo.getLevel())) {
				holder.customer_level.setVisibility(View.VISIBLE);
			} else {
				holder.customer_level.setVisibility(View.GONE);
			}

			holder.customer_status.setText(vo.getStatus() == null ? "" : vo.getStatus());

			String address = vo.getAddress();
			if (address == null || "".equals(address)) {
				address = "暂无地址信息";
			}

			holder.address.setText(address);
			// Only an ischanged value of exactly "Y" gets the highlight colour; any other value,
			// null included, gets the default.
			if (vo.getIschanged() != null && "Y".equals(vo.getIschanged())) {
				holder.name.setTextColor(Color.parseColor("#a37200"));
			} else {
				holder.name.setTextColor(Color.parseColor("#333333"));
			}

			// Each optional badge is reset before param items are applied, because a recycled row
			// may still show the previous record's badges.
			holder.customer_status.setVisibility(View.VISIBLE);
			holder.assistImage.setVisibility(View.GONE);
			holder.tempImage.setVisibility(View.GONE);
			holder.corp_h.setVisibility(View.GONE);
			holder.popsaImage.setVisibility(View.GONE);

			List<ParamItem> paramList = vo.getParamitemlist();
			// Items are applied in list order, so if a paramid appears twice the later item wins;
			// ids not matched below are ignored.
			if (paramList != null && paramList.size() > 0) {
				for (ParamItem item : paramList) {
					if ("level".equals(item.getParamid())) {
						if (item.getParamvalue() != null
								&& !"".equals(item.getParamvalue())) {
							holder.customer_level.setVisibility(View.VISIBLE);
							holder.customer_level
									.setText(item.getParamvalue());
						} else {
							holder.customer_level.setVisibility(View.GONE);
						}
					} else if ("status".equals(item.getParamid())) {
						holder.customer_status.setText(item.getParamvalue() == null ? ""
								: item.getParamvalue());
					} else if ("processflag".equals(item.getParamid())) {
						holder.processView.setProcess(item.getParamvalue() == null ? ""
								: item.getParamvalue());
					} else if ("isassist".equals(item.getParamid())) {
						if (item.getParamvalue() != null
								&& "Y".equals(item.getParamvalue())) {
							holder.assistImage.setVisibility(View.VISIBLE);
							assistflag = true;
							holder.processView.setVisibility(View.GONE);
						} else {
							assistflag = false;
							holder.assistImage.setVisibility(View.GONE);
							holder.processView.setVisibility(View.VISIBLE);
						}
					} else if (KEY_LIN.equals(item.getParamid())) {
						if (item.getParamvalue() != null
								&& "Y".equals(item.getParamvalue())) {
							holder.tempImage.setVisibility(View.VISIBLE);
						} else {
							holder.tempImage.setVisibility(View.GONE);
						}
					} else if (KEY_H.equals(item.getParamid())) {
						if (item.getParamvalue() != null
								&& "Y".equals(item.getParamvalue())) {
							holder.corp_h.setVisibility(View.VISIBLE);
						} else {
							holder.corp_h.setVisibility(View.GONE);
						}
					} else if (KEY_P.equals(item.getParamid())) {
						if (item.getParamvalue() != null
								&& "Y".equals(item.getParamvalue())) {
							holder.popsaImage.setVisibility(View.VISIBLE);
						} else {
							holder.popsaImage.setVisibility(View.GONE);
						}
					}
				}
			} else {
				// Without param items the level label is forced visible even when empty, and
				// status is hidden with INVISIBLE, which keeps its space in the layout.
				holder.customer_level.setVisibility(View.VISIBLE);
				holder.customer_status.setVisibility(View.INVISIBLE);
			}

			// assist state of this row, kept for its click handler
			final boolean isAssist = assistflag;
			holder.expand_menu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rows with an isassist item of "Y" open the assist detail; all others,
					// including rows with no isassist item, open the plain detail.
					if (isAssist) {
						call.ItemCliskForAssistDetail(vo);
					} else {
						call.ItemClickForDetail(vo);
					}
				}
			});

			// 工作进度条
			holder.processView.setProcess("");
			holder.processView.setVisibility(View.VISIBLE);
			// Only a processflag of exactly "Y" on the record sets progress from its paramvalue;
			// otherwise the bar stays visible with an empty value.
			if (vo.getProcessflag() != null && vo.getProcessflag().equals("Y")) {
				holder.processView.setProcess(vo.getParamvalue() == null ? ""
						: vo.getParamvalue());

			}

			// Visit type "2" shows the phone icon; every other type hides it.
			if ("2".equals(vo.getVisittype())) {
				holder.phoneImage.setVisibility(View.VISIBLE);
			} else {
				holder.phoneImage.setVisibility(View.GONE);
			}

			// Event status "0", "1" and "2" map to not-yet, in-progress and done icons; any other
			// value leaves 0, which sets no image.
			int status = 0;
			if ("0".equals(vo.getEventstatus())) {
				status = R.drawable.list_show_notyet;
			} else if ("2".equals(vo.getEventstatus())) {
				status = R.drawable.list_show_done;
			} else if ("1".equals(vo.getEventstatus())) {
				status = R.drawable.list_show_ing;
			}
			holder.task_status.setImageResource(status);
		} catch (Exception e) {
			e.printStackTrace();
			view = new View(context);
		}

		return view;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated layout instead of on every
	 * bind.
	 */
	static class Holder {

		private RelativeLayout corp_inf;
		private TextView name;
		private TextView address;
		private ImageView task_status;
		private ProcessView processView;
		private ImageView expand_menu;
		private TextView customer_level;
		private TextView customer_status;
		private TextView visitorinfo;
		private ImageView tempImage;
		private ImageView popsaImage;
		private ImageView corp_h;
		private ImageView assistImage;
		private ImageView phoneImage;

		private Holder(View view) {
			this.corp_inf = (RelativeLayout) view.findViewById(R.id.corp_info);
			this.name = (TextView) view.findViewById(R.id.corp_name);
			this.address = (TextView) view.findViewById(R.id.corp_address);
			task_status = (ImageView) view.findViewById(R.id.task_status);
			expand_menu = (ImageView) view.findViewById(R.id.expand_menu);

			customer_level = (TextView) view.findViewById(R.id.customer_level);
			customer_status = (TextView) view
					.findViewById(R.id.customer_status);
			this.visitorinfo = (TextView) view.findViewById(R.id.corp_status);
			this.tempImage = (ImageView) view.findViewById(R.id.tempImage);
			this.popsaImage = (ImageView) view.findViewById(R.id.popsaImage);
			this.processView = (ProcessView) view
					.findViewById(R.id.processView);
			this.corp_h = (ImageView) view.findViewById(R.id.corp_h);
			this.assistImage = (ImageView) view.findViewById(R.id.assistImage);
			this.phoneImage = (ImageView) view.findViewById(R.id.phoneImage);
		}

		/**
		 * Returns the Holder in the view's tag, building and storing one on first use; a view
		 * tagged with any other type would fail this cast.
		 */
		public static Holder getHolder(View view) {
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder(view);
				view.setTag(holder);
			}
			return holder;
		}

	}

	/**
	 * Param ids that show tempImage, corp_h and popsaImage respectively when their value is "Y".
	 */
	public static final String KEY_LIN = "istemp";
	public static final String KEY_H = "ishotspanco";
	public static final String KEY_P = "ispopsa";

	/**
	 * 
	 * 接口，回调函数，点击传递数据
	 * 
	 */
	public interface Callback {
		/**
		 * Called by the expand button of a row not flagged as assist.
		 */
		public void ItemClickForDetail(SubVisitVO vo);

		/**
		 * Called instead for rows whose isassist item is "Y".
		 */
		public void ItemCliskForAssistDetail(SubVisitVO vo);
	}

}
