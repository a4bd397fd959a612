/*
 * Declares four interfaces that split each work plan screen into a passive view and a presenter
 * that holds its logic. The presenters call the view methods to show state and errors. The
 * activities forward their lifecycle calls, clicks and activity results to the presenter methods.
 */
package wa.android.yonyoucrm.workplan.presenter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import wa.android.yonyoucrm.vo.Customer;

/**
 * The contracts between the work plan screens and their presenters: the week view
 * (WorkPlanActivity1 / WorkPlanPresenter) and the day editor (EditWorkPlanActivity /
 * EditPlanPresenter).
 */
public interface WorkPlanContract {

	/** The week screen. */
	interface IWorkPlanView {
		void showCalendar();

		void hideCalendar();

		/** Shows the buttons; isedit hides the draft button. */
		void showBtns(boolean isedit);

		void hideBtns();

		void showLoading();

		void hideLoading();

		/** Shows the plans of the week, keyed by date (yyyy-MM-dd). */
		void refreshDataView(Map data);

		void showError(String desc);
	}

	/** The week logic. */
	interface IWorkPlanPresenter {
		void onCreate(Intent intent);

		void onResume();

		void onDestroy();

		/** Loads the week around the date in objects[0]. */
		void getData(Object... objects);

		void gotoDetailOrAddNew(int position, View view);

		void requestSubmit();

		void tempSave();
	}

	/** The day editor screen. */
	interface IEditPlanView {
		/** Shows one item per customer (an empty one when there are none); isEdit makes them editable. */
		void refreshView(boolean isEdit, List<Customer> customers);

		/** The layout holding the item views. */
		ViewGroup getContainerView();

		void showError(String desc);
	}

	/** The day editor logic. */
	interface IEditPlanPresenter {
		/**
		 * Must run first, since it sets up the state the other methods use.
		 */
		void onCreate(Intent intent);

		/** Hands the day's plan back to the week screen; false keeps the screen open. */
		boolean prepareBack();

		/** Opens the picker of the clicked refer field. */
		void goToRefers(View view);

		/**
		 * Receives the result of the picker that goToRefers started. resultCode decides whether
		 * the pick is applied.
		 */
		void handleResultData(int resultCode, Intent data);
	}
}
