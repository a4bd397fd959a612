/*
 * Binds a list of customer visit records to rows of an inflated item layout, and each row carries
 * a horizontal GridView of the visit's work items and schedule actions. getView fills the text and
 * icon widgets from the visit and its ParamItem list, then initWorkItemView builds that row's
 * grid. The grid's visibility, click handling and arrow icon depend on whether the row's position
 * is in the shared showmap list. User actions go out through the Callback interface, and
 * updateWorkItem writes results from a finished activity back into the same visit list before
 * refreshing the adapter.
 */
package wa.android.yonyoucrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.ProcessView;
import wa.android.yonyoucrm.vo.CustomerVisitVO;
import wa.android.yonyoucrm.vo.WorkItemVO;

public class VisitAdapter extends BaseAdapter {
	/**
	 * The constructors cast the supplied Context to BaseActivity, so callers must pass a
	 * BaseActivity or construction throws ClassCastException.
	 */
	private BaseActivity context;

	private DisplayMetrics dm;

	/**
	 * The adapter keeps the caller's list rather than a copy, so updateWorkItem's setters change
	 * the same visit objects the caller holds.
	 */
	private List<CustomerVisitVO> list;

	/**
	 * Reassigned on every grid layout, so it only ever holds the params of the most recently
	 * laid-out grid.
	 */
	private LinearLayout.LayoutParams params;

	private String currDay;

	/**
	 * Copied into each WorkItemAdapter's isExtend just before handleList runs, so changing it
	 * affects rows only on their next bind or on extendWorkItem.
	 */
	public boolean isExtended = false;
	
	private Callback call;

	/**
	 * Row positions whose work-item grid is expanded; contains(eventPosition) autoboxes the int
	 * and compares by equals.
	 */
	private ArrayList<Integer> showmap;

	private boolean isshowing = false;

	/**
	 * When true, edit and delete actions are left out of the grid and expand_menu opens the detail
	 * callback; when false, expand_menu only shows the expanded or collapsed arrow.
	 */
	private boolean bIsShowDetail = false;// 是否显示“详细”控件

	private FunInfoVO funinfo;

	/**
	 * Receives row and grid clicks; the assist variants are chosen whenever the visit's isassist
	 * param is "Y".
	 */
	public interface Callback {
		public void order(CustomerVisitVO visitvo);

		public void delete(FunInfoVO funinfo, String eventid);

		/** 拜访item点击详细 */
		public void ItemClickForDetail(CustomerVisitVO visitVO);
		
		/** 协同拜访item点击详细 */
		public void ItemCliskForAssistDetail(CustomerVisitVO visitVO);

		/**
		 * 外层item的子item的点击事件
		 * 
		 * @param workItem
		 */
		public void workItemClick(int whichGridView, int whichPosition, GridView workItem, List<WorkItemVO> olist,
				List<Object> itemList, List<ActionVO> scheactionlist, CustomerVisitVO visitVO);

		public void assistWorkItemClick(int whichGridView, int whichPosition, GridView workItem, List<WorkItemVO> olist,
				List<Object> itemList, List<ActionVO> scheactionlist, CustomerVisitVO visitVO);
	}

	public VisitAdapter(Context ctx, List<CustomerVisitVO> list, DisplayMetrics dm, FunInfoVO funinfo,
			ArrayList<Integer> showmap) {
		this.context = (BaseActivity) ctx;
		this.list = list;
		this.dm = dm;
		this.funinfo = funinfo;
		this.showmap = showmap;
	}

	public VisitAdapter(Callback call, Context ctx, List<CustomerVisitVO> list, DisplayMetrics dm, FunInfoVO funinfo,
			ArrayList<Integer> showmap, String currday) {
		this.context = (BaseActivity) ctx;
		this.call = call;
		this.list = list;
		this.dm = dm;
		this.funinfo = funinfo;
		this.showmap = showmap;
		// Keeps characters 0–3, 5–6 and 8–9 and drops the separators at index 4 and 7, so
		// "YYYY-MM-DD" becomes "YYYYMMDD"; a string shorter than 10 characters throws
		// StringIndexOutOfBoundsException.
		this.currDay = currday.substring(0, 4) + currday.substring(5, 7) + currday.substring(8, 10);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * ParamItem ids whose value "Y" shows the matching corp_h, pImage or linImage icon in a row.
	 */
	public static final String KEY_H = "ishotspanco";
	public static final String KEY_P = "ispopsa";
	public static final String KEY_LIN = "istemp";
	
	public View getView(final int eventPosition, View convertView, ViewGroup parent) {

		// The corp_name check also catches the blank View put in by the catch block below, so such
		// a recycled slot is re-inflated instead of reused.
		if (convertView == null || convertView.findViewById(R.id.corp_name) == null) {
			convertView = View.inflate(context, R.layout.visit_list_item, null);
		}

		try {
			final CustomerVisitVO visitVO = list.get(eventPosition);
			// Looks up the view references once per inflated view and caches them in its tag.
			Holder holder = Holder.getHolder(convertView);

			holder.name.setText(visitVO.getCustomername() == null ? "" : visitVO.getCustomername());
			holder.date.setText(visitVO.getLastvisittime() == null ? "" : visitVO.getLastvisittime());
			holder.status.setText(visitVO.getBusinessstate() == null ? "" : visitVO.getBusinessstate());
			holder.customer_level.setText("");
			holder.customer_status.setText("");
			// Recycled rows keep the last visit's values, so every widget is reset here before the
			// params are applied.
			holder.processView.setProcess("");

			List<ParamItem> list = visitVO.getParamitemlist();

			// Ends up as the value of the last isassist param in the list, or false if there is
			// none.
			Boolean assistflag = false;

			holder.assistImage.setVisibility(View.GONE);
			holder.processView.setVisibility(View.VISIBLE);
			holder.customer_status.setVisibility(View.VISIBLE);
			holder.linImage.setVisibility(View.GONE);
			holder.corp_h.setVisibility(View.GONE);
			holder.pImage.setVisibility(View.GONE);

			if (list != null && list.size() > 0) {

				// Params are applied in list order, so a later item with the same paramid
				// overrides an earlier one.
				for (ParamItem item : list) {

					if ("level".equals(item.getParamid())) {
						if (item.getParamvalue() != null && !"".equals(item.getParamvalue())) {
							holder.customer_level.setVisibility(View.VISIBLE);
							holder.customer_level.setText(item.getParamvalue());
						} else {
							holder.customer_level.setVisibility(View.GONE);
						}
					} else if ("status".equals(item.getParamid())) {
						holder.customer_status.setText(item.getParamvalue() == null ? "" : item.getParamvalue());
					} else if ("processflag".equals(item.getParamid())) {
						holder.processView.setProcess(item.getParamvalue() == null ? "" : item.getParamvalue());
					} else if ("isassist".equals(item.getParamid())) {
						if (item.getParamvalue() != null && "Y".equals(item.getParamvalue())) {
							holder.assistImage.setVisibility(View.VISIBLE);
							assistflag = true;
							holder.processView.setVisibility(View.GONE);
						} else {
							assistflag = false;
							holder.assistImage.setVisibility(View.GONE);
							holder.processView.setVisibility(View.VISIBLE);
						}
					}else if(KEY_LIN.equals(item.getParamid())){
						if(item.getParamvalue() != null && "Y".equals(item.getParamvalue())){
							holder.linImage.setVisibility(View.VISIBLE);
						}else{
							holder.linImage.setVisibility(View.GONE);
						}
					}else if(KEY_H.equals(item.getParamid())){
						if(item.getParamvalue() != null && "Y".equals(item.getParamvalue())){
							holder.corp_h.setVisibility(View.VISIBLE);
						}else{
							holder.corp_h.setVisibility(View.GONE);
						}
					}else if(KEY_P.equals(item.getParamid())){
						if(item.getParamvalue() != null && "Y".equals(item.getParamvalue())){
							holder.pImage.setVisibility(View.VISIBLE);
						}else{
							holder.pImage.setVisibility(View.GONE);
						}
					}

				}
			} else {
				// Only the empty-param case hides customer_status; it and the linImage, corp_h and
				// pImage icons are reset before the loop on every bind.
				holder.customer_level.setVisibility(View.VISIBLE);
				holder.customer_status.setVisibility(View.INVISIBLE);
			}

			// 设置拨打电话申请图片
			if ("2".equals(visitVO.getVisittype())) {
				holder.phoneImage.setVisibility(View.VISIBLE);
			} else
				holder.phoneImage.setVisibility(View.GONE);

			String address = "";
			// A null or empty gpsinfo list falls back to the no-address text.
			List<GpsInfoVO> gpsinfo = visitVO.getGpsinfo();
			address = (gpsinfo == null || gpsinfo.isEmpty()) ? "" : gpsinfo.get(0).getAddress();
			if (address == null || "".equals(address))
				address = "暂无地址信息";
			holder.address.setText(address);
			// An eventstatus other than "0", "1" or "2" leaves resId at 0, and setImageResource(0)
			// sets no drawable.
			int resId = 0;
			if ("0".equals(visitVO.getEventstatus())) {
				resId = R.drawable.list_show_notyet;
			} else if ("2".equals(visitVO.getEventstatus())) {
				resId = R.drawable.list_show_done;
			} else if ("1".equals(visitVO.getEventstatus())) {
				resId = R.drawable.list_show_ing;
			}
			holder.task_status.setImageResource(resId);

			// 初始化拜访活动
			initWorkItemView(holder.gridView, visitVO, eventPosition, holder, assistflag);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while binding, such as an empty gpsinfo list or a missing layout view,
			// swaps in a blank View for this row. The next getView for this slot sees that the
			// blank view is not an item layout and inflates a fresh one.
			convertView = new View(context);
		}
		return convertView;
	}

	/**
	 * 
	 * @param list
	 *            vo
	 * @param paramid
	 *            取ParamItem的key
	 * @return
	 */
	private String getParamItemValue(List<ParamItem> list, String paramid) {

		// Linear scan where the first matching paramid wins; returns "" when nothing matches, but
		// returns the item's value as-is, which may be null.
		for (ParamItem item : list) {
			if (paramid.equals(item.getParamid())) {
				return item.getParamvalue();
			}
		}

		return "";
	}

	/**
	 * 
	 * 拜访活动点击展开事件
	 * 
	 * @param convertView
	 */
	public void extendWorkItem(View convertView) {
		// Re-lays out the grid inside an already bound row view after isExtended changes, using
		// the same width rule as initWorkItemView but counting the WorkItemAdapter's current list.
		final GridView workItem = (GridView) convertView.findViewById(R.id.work_item);
		WorkItemAdapter adapter = (WorkItemAdapter) workItem.getAdapter();
		List<WorkItemVO> list1 = new ArrayList<WorkItemVO>();
		if (adapter != null) {
			adapter.isExtend = this.isExtended;
			adapter.handleList();
		}

		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, dm);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		// Worked example at density 2.0: 55 dp is 110 px and 10 dp is 20 px, so 5 cells need 650
		// px, and on a 1080 px screen realWidth stays 1080.
		int totalWidth = (int) ((width + padding) * adapter.getList().size());
		int excuteWidth = dm.widthPixels;
		int realWidth = totalWidth < excuteWidth ? excuteWidth : totalWidth;
		width = adapter.getList().size() == 0 ? 0 : width;
		// 设置宽度
		params = new LinearLayout.LayoutParams(realWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		workItem.setLayoutParams(params);
		workItem.setColumnWidth(width);// 设置列表项宽
		workItem.setStretchMode(GridView.NO_STRETCH);
		workItem.setNumColumns(adapter.getList().size()); // 设置列数量
	}

	/**
	 * 
	 * 拜访记录展开事件
	 * 
	 * @param showmap
	 */
	public void update(ArrayList<Integer> showmap) {
		// Replaces the expanded-row set and rebinds every visible row, which re-runs
		// initWorkItemView with the new set.
		this.showmap = showmap;
		notifyDataSetChanged();
	}

	// 设置是否显示“详细”控件
	public void setShowDetail(boolean bIsShowDetail) {
		this.bIsShowDetail = bIsShowDetail;
	}

	/**
	 * 活动结束
	 * 
	 * @param data
	 */
	public void updateWorkItem(Intent data) {
		// The "position" extra must name an existing row, because the default of -1 would make
		// list.get throw; a missing "clickposition" just skips the work-item update.
		int eventPosition = data.getIntExtra("position", -1);
		int workPosition = data.getIntExtra("clickposition", -1);
		String status = data.getStringExtra("state");
		String type = data.getStringExtra("type");

		String id = data.getStringExtra("id");
		String lastvisittime = data.getStringExtra("lastvisittime");
		@SuppressWarnings(value = "unchecked")
		List<GpsInfoVO> gpsinfo = (List<GpsInfoVO>) data.getSerializableExtra("gpsinfo");

		// Null or empty extras leave the existing field untouched, so only values actually
		// returned overwrite the visit.
		if (!"".equals(status) && status != null) {
			list.get(eventPosition).setEventstatus(status);
		}

		if (!"".equals(lastvisittime) && lastvisittime != null) {
			list.get(eventPosition).setLastvisittime(lastvisittime);
		}

		// 设置GPS信息
		if (gpsinfo != null && gpsinfo.size() > 0) {
			list.get(eventPosition).setGpsinfo(gpsinfo);
		}

		// 如果拜访状态不为空
		String visitState = data.getStringExtra("visitState");
		if (!"".equals(visitState) && visitState != null) {
			list.get(eventPosition).setVisittype(visitState);
		}
		List<WorkItemVO> workitem = list.get(eventPosition).getWorkitem();

		if (workPosition != -1) {
			// 设置接口返回值
			WorkItemVO workVO = workitem.get(workPosition);
			// Only when the returned type equals the clicked item's itemtype is the item marked
			// status "1" and its "id" param set to the returned id.
			if (type.equals(workVO.getItemtype())) {
				workVO.setStatus("1");
				List<ParamItem> paramItems = workVO.getParamitemlist();
				ParamItem editItem = null;
				// Makes sure exactly one "id" ParamItem is written: it reuses the first existing
				// one, or else appends a new one to the list, which is created if absent.
				if (paramItems == null || paramItems.size() == 0) {
					paramItems = new ArrayList<ParamItem>();
					workVO.setParamitemlist(paramItems);
				} else {
					for (ParamItem paramItem : paramItems) {
						if (paramItem.getParamid().equals("id")) {
							editItem = paramItem;
							break;
						}
					}
				}

				if (editItem == null) {
					editItem = new ParamItem();
					paramItems.add(editItem);
				}

				editItem.setParamid("id");
				editItem.setParamvalue(id);
			}
		}

		// Refreshes the list so the changed status icon, time, address and work item are redrawn.
		update(showmap);
	}

	/**
	 * 初始化worktItem
	 * 
	 * @param workItem
	 * @param eventPosition
	 */
	private void initWorkItemView(GridView workItem, final CustomerVisitVO visitVO, final int eventPosition,
			Holder holder, Boolean assistflag) {

		// The grid's data is the visit's work items followed by its schedule actions, so positions
		// past the work-item count refer to ActionVO entries.
		List<WorkItemVO> olist = visitVO.getWorkitem();
		final List<ActionVO> scheactionlist = visitVO.getScheactionlist();

		final List<Object> alllist = new ArrayList<Object>();
		// A null work-item list counts as empty, so a visit with no work items still gets a grid
		// with only its actions.
		alllist.addAll(olist == null ? new ArrayList<WorkItemVO>() : olist);
		if (scheactionlist != null) {
			// In detail mode only actions whose type is neither "edit" nor "delete" are added;
			// otherwise every action is added.
			if (bIsShowDetail) {
				for (ActionVO actionVO : scheactionlist) {
					if (!actionVO.getType().equals("edit")
							&& !actionVO.getType().equals("delete")) {
						alllist.add(actionVO);
					}
				}

			} else {
				alllist.addAll(scheactionlist);
			}
		}

		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, dm);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		int totalWidth = (int) ((width + padding) * alllist.size());
		int excuteWidth = dm.widthPixels;
		// The grid is at least as wide as the screen and grows to (55 dp + 10 dp) per cell when
		// the cells need more room.
		int realWidth = totalWidth < excuteWidth ? excuteWidth : totalWidth;
		// With no cells the column width becomes 0.
		width = alllist.size() == 0 ? 0 : width;
		// 设置宽度
		params = new LinearLayout.LayoutParams(realWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		workItem.setLayoutParams(params);
		// A new adapter is built on every bind, so per-row state held by the previous
		// WorkItemAdapter is not carried over.
		final WorkItemAdapter itemAdapter = new WorkItemAdapter(context, alllist, assistflag);
		if (bIsShowDetail) {
			holder.expand_menu.setImageDrawable(context.getResources().getDrawable(R.drawable.list_btn_more));
			// Only expanded rows copy isExtended into the adapter and run handleList before the
			// grid is shown.
			if (showmap.contains(eventPosition)) {
				itemAdapter.isExtend = this.isExtended;
				itemAdapter.handleList();
				workItem.setVisibility(View.VISIBLE);
			} else {
				workItem.setVisibility(View.GONE);
			}
			holder.expand_menu.setClickable(true);
			// 重新限制大小
			holder.expand_menu.setPadding(0, 0, 0, 0);// 设置填充让drawable拉伸
			holder.expand_menu.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Picks the visit or assist detail callback from assistflag as it stood when
					// this row was bound.
					if (!assistflag)
						call.ItemClickForDetail(visitVO);
					else
						call.ItemCliskForAssistDetail(visitVO);
				}
			});
		} else {
			holder.expand_menu.setClickable(false);
			if (showmap.contains(eventPosition)) {
				itemAdapter.isExtend = this.isExtended;
				itemAdapter.handleList();
				workItem.setVisibility(View.VISIBLE);
				holder.expand_menu.setImageDrawable(context.getResources().getDrawable(R.drawable.item_ico_arrow_sel));
			} else {
				workItem.setVisibility(View.GONE);
				holder.expand_menu.setImageDrawable(context.getResources().getDrawable(R.drawable.item_ico_arrow_nor));
			}
		}
		workItem.setAdapter(itemAdapter);
		workItem.setColumnWidth(width);// 设置列表项宽
		workItem.setStretchMode(GridView.NO_STRETCH);
		// One column per entry, so all cells sit in a single row; the count is read after
		// handleList may have changed the adapter's list.
		workItem.setNumColumns(itemAdapter.list.size()); // 设置列数量
		// 判断点击事件的回调
		if (showmap.contains(eventPosition)) {
			workItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!assistflag) {
						// Passes the tapped grid cell position first and the row position second,
						// along with the combined list the adapter holds.
						call.workItemClick(position, eventPosition, workItem, olist, itemAdapter.list, scheactionlist,
								visitVO);
					} else {
						call.assistWorkItemClick(position, eventPosition, workItem, olist, itemAdapter.list,
								scheactionlist, visitVO);
					}
				}
			});
		} else {
			workItem.setOnItemClickListener(null);
		}
	}

	/**
	 * Caches view lookups for one inflated visit_list_item; ids absent from the layout leave null
	 * fields, which make the bind throw and fall into the blank-view path.
	 */
	static class Holder {
		private TextView name;
		private TextView date;
		private TextView status;
		private TextView address;
		private ImageView task_status;
		private ImageView expand_menu;
		private TextView customer_level;
		private GridView gridView;
		private TextView customer_status;
		private ProcessView processView;
		private ImageView assistImage;
		private ImageView linImage;
		private ImageView corp_h;
		private ImageView pImage;

		private ImageView phoneImage;

		private Holder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.corp_name);
			date = (TextView) convertView.findViewById(R.id.corp_date);
			status = (TextView) convertView.findViewById(R.id.corp_status);
			address = (TextView) convertView.findViewById(R.id.corp_address);
			task_status = (ImageView) convertView.findViewById(R.id.task_status);
			expand_menu = (ImageView) convertView.findViewById(R.id.expand_menu);
			customer_level = (TextView) convertView.findViewById(R.id.customer_level);
			gridView = (GridView) convertView.findViewById(R.id.work_item);
			customer_status = (TextView) convertView.findViewById(R.id.customer_status);
			processView = (ProcessView) convertView.findViewById(R.id.processView);
			assistImage = (ImageView) convertView.findViewById(R.id.assistImage);
			pImage = (ImageView) convertView.findViewById(R.id.pImage);
			linImage = (ImageView) convertView.findViewById(R.id.linImage);
			corp_h = (ImageView) convertView.findViewById(R.id.corp_h);

			phoneImage = (ImageView) convertView.findViewById(R.id.phoneImage);

		}

		/**
		 * The first call on a view runs the findViewById lookups and stores the result in the
		 * view's tag, and later calls reuse it; a view whose tag holds another type would throw
		 * ClassCastException.
		 */
		public static Holder getHolder(View convertView) {
			Holder holder = (Holder) convertView.getTag();
			if (holder == null) {
				holder = new Holder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}

}
