/*
 * Holds the views and search behaviour shared by the object list screens. initView looks up every
 * view, wires the title buttons and the search field, and ends by deriving the history key, so
 * objectType and funInfo must be set before it runs. Tapping the field swaps the list for the
 * history (ctrSearchEdit); the keyboard's search or done action trims and saves the text and hands
 * it to searchOnKeyListener; hiddenHistoryRecord swaps back. isKeyUp ties these steps together,
 * while the empty hooks leave add, duplicate check and scheme choice to each subclass.
 */
package wa.android.crm.object.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.crm.object.view.FlowLayout;
import wa.android.crm.object.view.SearchHistoryListView;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.yonyoucrm.R;

/**
 * The base of the object list screens (layout activity_objectlist): title bar with back, add and
 * duplicate-check buttons, a search field with its history, the scheme shortcuts and the current
 * scheme, the paged list, the total and the no-data view. A subclass sets its content view,
 * calls initView, then fills the list; the hooks clickAddBtn, clickDuplicateCheckButton,
 * pickScheme, switchSearchMode and searchOnKeyListener are its own.
 */
public abstract class ObjectListActivity extends BaseActivity {

	/** Values handed between screens too large for an intent (e.g. "addresslist"). */
	private static final Map<String, Object> GLOBALS = new HashMap<String, Object>();

	/**
	 * Read by initSearchHistory when initView runs; a null value becomes the text "null" inside
	 * the history key.
	 */
	protected String objectType;
	protected FunInfoVO funInfo;
	protected Handler handler;
	protected LoadingDialog progressDlg;

	/**
	 * The paged result list; ctrSearchEdit and showNoDataView hide it, and showStaffListview shows
	 * it again.
	 */
	protected WALoadListView staffListView;
	protected SearchHistoryListView histryListView;
	protected EditText searchEditText;
	protected ImageView staffsearch_delete;
	/** The text condition of the current query ("" = none). */
	protected String condition = "";
	protected FlowLayout shutcutLl;
	protected View text_kuaijie;
	protected TextView schemeShowText;
	protected TextView titleText;
	protected View backButton;
	protected View addButton;
	protected View duplicateCheckButton;
	protected View searchpanel;
	protected View searchState;
	protected View noDataPanel;
	protected View mTotalDataNum;
	protected TextView mTotalNum;
	/** The preference key of this list's search history (set by initSearchHistory). */
	protected String historyStrKey;
	/** True while the search field is being edited (history shown, keyboard up). */
	protected boolean isKeyUp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Aliases the loading dialog the base activity holds after its onCreate, so subclasses can
		// use either name for the same dialog.
		progressDlg = progress;
	}

	/** Finds the views of activity_objectlist and wires the title and search bar. */
	protected void initView() {
		// Every id must exist in the subclass's content view, which must be set before this call,
		// or the listener setup below throws a NullPointerException.
		titleText = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		backButton = findViewById(R.id.tasktitlepanel_leftBtn);
		addButton = findViewById(R.id.tasktitlepanel_rightBtn);
		duplicateCheckButton = findViewById(R.id.tasktitlepanel_duplicateCheckBtn);
		searchpanel = findViewById(R.id.searchpanel);
		searchEditText = (EditText) findViewById(R.id.staffsearch_editText);
		staffsearch_delete = (ImageView) findViewById(R.id.staffsearch_delete);
		histryListView = (SearchHistoryListView) findViewById(R.id.history_listview);
		shutcutLl = (FlowLayout) findViewById(R.id.shutcut_ll);
		text_kuaijie = findViewById(R.id.text_kuaijie);
		searchState = findViewById(R.id.search_state);
		schemeShowText = (TextView) findViewById(R.id.schemeText);
		staffListView = (WALoadListView) findViewById(R.id.stafflist_listView);
		noDataPanel = findViewById(R.id.stafflist_nodataPanel);
		mTotalDataNum = findViewById(R.id.totalnum_panel);
		mTotalNum = (TextView) findViewById(R.id.totalnum);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAddBtn();
			}
		});
		duplicateCheckButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickDuplicateCheckButton();
			}
		});
		searchState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickScheme();
			}
		});
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctrSearchEdit();
			}
		});
		// Only the soft keyboard's search or done action runs searchBtnClick and is consumed here;
		// every other action returns false to the default handling.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter comes with its key event, which the subclass's key listener takes.
				if (event == null && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)) {
					searchBtnClick();
					return true;
				}
				return false;
			}
		});
		staffsearch_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});
		initSearchHistory();
	}

	/** Sets the history key of this list: one history per object kind and function. */
	protected void initSearchHistory() {
		// Example: objectType "3" with funcode "F01" gives "objectlist_history_3_F01", and without
		// funInfo it gives "objectlist_history_3_", so two lists share a history only when both
		// kind and function match.
		historyStrKey = "objectlist_history_" + objectType + "_"
				+ (funInfo == null ? "" : funInfo.getFuncode());
	}

	/** Editing the search field: the history replaces the list until a search runs. */
	protected void ctrSearchEdit() {
		// Repeated taps while the history is up do nothing, so it is not reloaded; only
		// hiddenHistoryRecord clears the flag.
		if (isKeyUp) {
			return;
		}
		isKeyUp = true;
		histryListView.initData(historyStrKey);
		histryListView.setVisibility(View.VISIBLE);
		staffListView.setVisibility(View.GONE);
		// The no-data panel is hidden too, so an empty result is not shown under the history.
		noDataPanel.setVisibility(View.GONE);
	}

	/** Runs the search of the text in the search field, keeping it in the history. */
	protected void searchBtnClick() {
		// The trimmed text becomes the query condition, so "  abc " is searched and saved as
		// "abc"; an empty field gives an empty condition.
		condition = searchEditText.getText().toString().trim();
		SearchHistoryListView.save(this, historyStrKey, condition);
		// An override that skips super leaves the keyboard up; searchBtnClick does not hide the
		// history, which is left to hiddenHistoryRecord.
		searchOnKeyListener();
	}

	/** A search was asked for: the keyboard goes away; the subclass sends the query. */
	protected void searchOnKeyListener() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	/** Hides the history and the keyboard and shows the list again. */
	protected void hiddenHistoryRecord() {
		// Resets the guard so the next tap on the search field shows the history again.
		isKeyUp = false;
		histryListView.setVisibility(View.GONE);
		searchEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		showStaffListview();
	}

	protected void showStaffListview() {
		staffListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
	}

	/**
	 * Hides the total panel along with the list, and showStaffListview does not bring it back.
	 */
	protected void showNoDataView() {
		staffListView.setVisibility(View.GONE);
		mTotalDataNum.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);
	}

	/** The add button of the title bar. */
	protected void clickAddBtn() {
	}

	/** The duplicate-check button of the title bar. */
	protected void clickDuplicateCheckButton() {
	}

	/** The current-scheme line: choose a query scheme. */
	protected void pickScheme() {
	}

	/** A search mode was chosen (the subclass resets its query). */
	protected void switchSearchMode(String type) {
	}

	/** Keeps a value for the next screen (read it with getGlobalVariable). */
	public void putGlobalVariable(String key, Object value) {
		// The map is static, so a value put by one screen is visible to every screen in the
		// process and stays until the same key is overwritten.
		GLOBALS.put(key, value);
	}

	/**
	 * Returns null for a key never put; callers cast the result themselves.
	 */
	public static Object getGlobalVariable(String key) {
		return GLOBALS.get(key);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
