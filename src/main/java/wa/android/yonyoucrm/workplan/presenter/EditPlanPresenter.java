/*
 * Drives the day editor through three entry points. onCreate reads the day's WorkPlanVO and flags
 * from the intent and fills the view. goToRefers and handleResultData form a round trip to the
 * customer list for one item. prepareBack gathers the items' customers into a new WorkPlanVO. The
 * result goes back through the static WorkPlanPresenter.tempVO, so the week screen must read it
 * before another day editor overwrites it.
 */
package wa.android.yonyoucrm.workplan.presenter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.WorkPlanAddItem;
import wa.android.yonyoucrm.vo.Customer;
import wa.android.yonyoucrm.vo.WorkPlanVO;
import wa.android.yonyoucrm.workplan.activity.EditWorkPlanActivity;

/**
 * Logic of one day's plan: shows its customers (editable when the week may be edited or is new and
 * the day is still ahead), picks customers through the customer list in refer mode, and on leaving
 * hands the day's plan back to the week screen through WorkPlanPresenter.tempVO (null when no
 * customer is left).
 */
public class EditPlanPresenter implements WorkPlanContract.IEditPlanPresenter {

	/** Request code of the customer picker. */
	public static final int REQUEST_CUSTOMER = 1;

	/** Result code with which the customer list returns a pick. */
	private static final int RESULT_REFER = 3;

	private final WorkPlanContract.IEditPlanView view;

	private final EditWorkPlanActivity activity;

	/**
	 * Fixed in onCreate. It decides whether prepareBack rebuilds the plan from the item views or
	 * hands back the original.
	 */
	private boolean editable;

	private WorkPlanVO plan;

	private FunInfoVO funInfoVO;

	/** The item whose customer is being picked. */
	private WorkPlanAddItem pickingItem;

	public EditPlanPresenter(EditWorkPlanActivity activity) {
		this.activity = activity;
		this.view = activity;
	}

	@Override
	public void onCreate(Intent intent) {
		boolean isEdit = intent.getBooleanExtra(WorkPlanPresenter.ISEDIT_, false);
		boolean isNew = intent.getBooleanExtra(WorkPlanPresenter.ISNEW_, false);
		// May be null. Every later use of plan either checks for null or passes it on as it is.
		plan = (WorkPlanVO) intent.getSerializableExtra(WorkPlanPresenter.WORKPLAN_);
		funInfoVO = (FunInfoVO) intent.getSerializableExtra("funInfoVO");
		// A new week may be filled in for the days still ahead; a day up to today only shows its
		// plan.
		editable = isEdit || (isNew && !isPastDay(plan));
		view.refreshView(editable, plan == null ? null : plan.getCustomerlist());
	}

	private boolean isPastDay(WorkPlanVO p) {
		if (p == null || p.getPlandate() == null) {
			// A plan without a date counts as not past, so it stays editable in a new week.
			return false;
		}
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		// String comparison works because both sides are zero-padded yyyy-MM-dd, so lexical order
		// equals date order.
		return p.getPlandate().compareTo(today) <= 0;
	}

	@Override
	public boolean prepareBack() {
		if (!editable) {
			// The plan goes back unchanged, even when it is null.
			WorkPlanPresenter.tempVO = plan;
			return true;
		}
		List<Customer> customers = new ArrayList<Customer>();
		ViewGroup container = view.getContainerView();
		// Walks only the direct children of the container. A WorkPlanAddItem nested deeper is not
		// collected.
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (!(child instanceof WorkPlanAddItem)) {
				continue;
			}
			Customer c = ((WorkPlanAddItem) child).getCustomerData();
			if (c == null) {
				// An item with typed input but no picked customer keeps the screen open with an
				// error. An untouched empty item is just skipped.
				if (((WorkPlanAddItem) child).hasInput()) {
					view.showError(activity.getString(R.string.workplan_pick_customer));
					return false;
				}
				continue;
			}
			customers.add(c);
		}
		if (customers.size() == 0) {
			// When no customers are left, the week screen gets null rather than an empty plan.
			WorkPlanPresenter.tempVO = null;
		} else {
			WorkPlanVO vo = new WorkPlanVO();
			vo.setCustomerlist(customers);
			if (plan != null) {
				// Only the date and the description are copied from the old plan.
				vo.setPlandate(plan.getPlandate());
				vo.setWorkplandesc(plan.getWorkplandesc());
			}
			WorkPlanPresenter.tempVO = vo;
		}
		return true;
	}

	@Override
	public void goToRefers(View clicked) {
		ViewParent p = clicked.getParent();
		// Climbs from the clicked view to its enclosing WorkPlanAddItem. A click outside any item
		// does nothing.
		while (p != null && !(p instanceof WorkPlanAddItem)) {
			p = p.getParent();
		}
		if (p == null) {
			return;
		}
		pickingItem = (WorkPlanAddItem) p;
		Customer current = pickingItem.getCustomerData();
		Intent intent = new Intent(activity, MajorObjectListActivity.class);
		intent.putExtra("isReferTo", true);
		intent.putExtra("objectType", "1");
		intent.putExtra("funInfo", funInfoVO);
		intent.putExtra("title", activity.getString(R.string.workplan_customer));
		intent.putExtra("orgid", funInfoVO != null ? funInfoVO.getOrgid() : null);
		// Passes the item's current customer id, or null when the item is empty.
		intent.putExtra("pk_value", current != null ? current.getCustomerid() : null);
		activity.startActivityForResult(intent, REQUEST_CUSTOMER);
	}

	@Override
	public void handleResultData(int resultCode, Intent data) {
		// Only a RESULT_REFER result with data is applied. Any other result only drops the
		// remembered item.
		if (resultCode == RESULT_REFER && data != null && pickingItem != null) {
			MajorObjectVO picked = (MajorObjectVO) data.getSerializableExtra("refervalueCustomer");
			if (picked != null) {
				pickingItem.setPickedCustomer(picked.getId(), picked.getName());
			}
		}
		// Cleared in every case, so a stale item cannot receive a later result.
		pickingItem = null;
	}
}
