/*
 * A compound view that edits one customer entry of a work plan. setCustomerData loads a Customer
 * and fills the texts; setPickedCustomer applies the host's refer pick; getCustomerData writes the
 * texts back into that same Customer and returns it. The edit flag, fixed at construction, decides
 * whether the refer field, the text fields and the delete button can be used. Clicks are sent to
 * the listener given to the constructor.
 */
package wa.android.yonyoucrm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.Customer;

/**
 * One customer of a day's work plan: the customer (a refer field), the visit purpose and aim, and
 * in the new plan version also the customer's situation, the visit strategy and the customer's
 * problem. In edit mode the fields can be changed and a delete button removes the item.
 */
public class WorkPlanAddItem extends LinearLayout {

	/** Clicks on the item's refer field and on its delete button. */
	public interface onViewClickListener {
		void onViewClick(View view);

		void onDelClick(WorkPlanAddItem item);
	}

	/**
	 * Fixed for the item's life; it also decides whether showCustomer shows the pick hint.
	 */
	private final boolean isEdit;

	private final TextView customerView;

	private final EditText purposeView;

	private final EditText aimView;

	private final EditText situationView;

	private final EditText strategyView;

	private final EditText problemView;

	/** The customer shown; the fields without a view (contact, assistant, flag, params) are kept from it. */
	private Customer customer = new Customer();

	public WorkPlanAddItem(Context context, boolean isEdit, final onViewClickListener listener, Boolean isNewPlan) {
		super(context);
		this.isEdit = isEdit;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layout_workplan_add_item, this, true);
		customerView = (TextView) findViewById(R.id.workplan_customer);
		purposeView = (EditText) findViewById(R.id.workplan_visitpurpose);
		aimView = (EditText) findViewById(R.id.workplan_visitaim);
		situationView = (EditText) findViewById(R.id.workplan_customersituation);
		strategyView = (EditText) findViewById(R.id.workplan_visitstrategy);
		problemView = (EditText) findViewById(R.id.workplan_customerproblem);
		// A null isNewPlan counts as false. The extra fields are only hidden; they are still
		// filled and read back.
		findViewById(R.id.workplan_newplan_fields).setVisibility(
				isNewPlan != null && isNewPlan ? View.VISIBLE : View.GONE);
		Button delete = (Button) findViewById(R.id.workplan_delete);
		delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// The listener is set even when the button is hidden, so it only fires in edit mode.
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDelClick(WorkPlanAddItem.this);
			}
		});
		if (isEdit) {
			// Only in edit mode does a tap on the customer reach the host, which is expected to
			// report the pick through setPickedCustomer.
			customerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onViewClick(v);
				}
			});
		}
		EditText[] texts = { purposeView, aimView, situationView, strategyView, problemView };
		for (EditText t : texts) {
			// Read-only items still show the text but cannot be changed.
			t.setEnabled(isEdit);
		}
	}

	public boolean isEdit() {
		return isEdit;
	}

	/** Shows this customer. */
	public void setCustomerData(Customer c) {
		// Keeps the given object itself, not a copy, so getCustomerData later writes into the
		// caller's Customer; null starts from an empty Customer.
		customer = c != null ? c : new Customer();
		showCustomer();
		purposeView.setText(text(customer.getVisitpurpose()));
		aimView.setText(text(customer.getVisitaim()));
		situationView.setText(text(customer.getCustomersituation()));
		strategyView.setText(text(customer.getVisitstrategy()));
		problemView.setText(text(customer.getCustomerproblem()));
	}

	/** Sets the picked customer; a different customer drops the contact of the previous one. */
	public void setPickedCustomer(String customerid, String customername) {
		// A null id, or the same id again, keeps the contact. Only a switch to a different
		// customer clears it.
		if (customerid != null && !customerid.equals(customer.getCustomerid())) {
			customer.setContactid(null);
		}
		customer.setCustomerid(customerid);
		customer.setCustomername(customername);
		showCustomer();
	}

	/** The customer as now filled in; null while no customer is picked. */
	public Customer getCustomerData() {
		// Without a customer the item yields nothing, and the texts are not copied into the
		// Customer.
		if (customer.getCustomerid() == null || customer.getCustomerid().length() == 0) {
			return null;
		}
		// Writes into the held Customer every time, so repeated calls return the same object with
		// the latest texts.
		customer.setVisitpurpose(purposeView.getText().toString());
		customer.setVisitaim(aimView.getText().toString());
		customer.setCustomersituation(situationView.getText().toString());
		customer.setVisitstrategy(strategyView.getText().toString());
		customer.setCustomerproblem(problemView.getText().toString());
		return customer;
	}

	/** True when a text field holds something. */
	public boolean hasInput() {
		EditText[] texts = { purposeView, aimView, situationView, strategyView, problemView };
		for (EditText t : texts) {
			// Trimmed, so text made only of whitespace does not count; a picked customer alone is
			// not input.
			if (t.getText().toString().trim().length() > 0) {
				return true;
			}
		}
		return false;
	}

	private void showCustomer() {
		String name = customer.getCustomername();
		if (name == null || name.length() == 0) {
			// Shows the id when no name is known.
			name = customer.getCustomerid();
		}
		if (name == null || name.length() == 0) {
			customerView.setText("");
			// A read-only item with no customer shows a blank field with no hint.
			customerView.setHint(isEdit ? getContext().getString(R.string.workplan_pick_customer) : "");
		} else {
			customerView.setText(name);
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
