/*
 * Holds the state shared by the paged picker lists: the page number, whether a next page is being
 * appended, and the current search text. It also wires the search field so that the search key or
 * the clear button updates that text and calls searchOnKeyListener. A subclass sets its content
 * view, calls initView, overrides searchOnKeyListener to request a page for condition, and calls
 * showNoDataView when a reply is empty. A "componentid" extra replaces the default component id.
 */
package wa.android.libs.commonform.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.listview.WALoadListView;
import wa.android.yonyoucrm.R;

/**
 * Base of the searchable, paged picker lists: a title with a back button, a search field, the
 * list (25 rows a page) and a "no data" panel. A search key in the field sets the condition and
 * calls searchOnKeyListener, which the subclass answers with a new first page.
 */
public class SerarchListActivity extends BaseActivity {

	protected Handler handler;
	protected WALoadListView staffListView;
	protected View noDataPanel;
	protected TextView titleview;
	protected View backButton;
	protected EditText searchEdit;
	protected String componentid = "WA00054";
	/** True while a next page is being added, false for a first page. */
	protected boolean up = false;
	protected int pageCount = 1;
	protected String condition = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("componentid") != null) {
			componentid = getIntent().getStringExtra("componentid");
		}
	}

	/** Finds the list screen's views in the content view set by the subclass. */
	protected void initView() {
		// The layout must hold the list, the no-data panel, the title and the back button, because
		// backButton is used at once and the others by showNoDataView; the search field and its
		// clear button are optional.
		staffListView = (WALoadListView) findViewById(R.id.stafflist_dataPanel);
		noDataPanel = findViewById(R.id.stafflist_nodataPanel);
		titleview = (TextView) findViewById(R.id.titlepanel_title);
		backButton = findViewById(R.id.titlepanel_leftBtn);
		searchEdit = (EditText) findViewById(R.id.staffsearch_editText);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (searchEdit != null) {
			searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Reacts both to the keyboard's search action and to an Enter key event. The
					// text is trimmed, so a search of only spaces becomes an empty condition.
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						condition = v.getText().toString().trim();
						searchOnKeyListener();
						// Returning true consumes the action, so the editor does not also apply
						// its default handling.
						return true;
					}
					return false;
				}
			});
			View clear = findViewById(R.id.staffsearch_delete);
			if (clear != null) {
				clear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the field also empties condition and searches again, so the
						// subclass reloads with no filter.
						searchEdit.setText("");
						condition = "";
						searchOnKeyListener();
					}
				});
			}
		}
	}

	/** Shows the "no data" panel instead of the list. */
	protected void showNoDataView() {
		staffListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);
	}

	/** A search was asked for (condition holds the text): hides the keyboard, shows the spinner. */
	protected void searchOnKeyListener() {
		if (searchEdit != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Done only when a search field exists, because its window token is needed to hide the
			// keyboard.
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
		// An override that skips super shows no spinner, and whatever handles the reply has to
		// dismiss it.
		progress.show();
	}
}
