/*
 * Loads, shows, adds and deletes the comments of one object through a CommentProvider, whose
 * replies come back on the handler as messages 1 to 4. build places the fragment in a container.
 * setBusinessContext and onCreateView may run in either order, and whichever runs second starts
 * the first load, since a load needs both the id and the provider made with the view. Sending or
 * deleting shows the activity's progress, and every reply hides it again before acting. Each
 * loaded list rebuilds all rows.
 */
package wa.android.yonyoucrm.comment;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.ToastUtil;

/**
 * The comments of an object (set by setBusinessContext): the list from the server, each
 * deletable one with a delete button, and, when the config allows sending, an input to add one.
 * A touch outside the input hides the keyboard (hideKeyBoardForBlank, called by the host).
 */
public class CommentListFragment extends Fragment {

	/** What the comment block offers. */
	public static class CommentSettingConfig {

		boolean refresh;

		boolean more;

		boolean outSideScrollView;

		boolean hasSend;

		public CommentSettingConfig setRefresh(boolean refresh) {
			this.refresh = refresh;
			return this;
		}

		public CommentSettingConfig setMore(boolean more) {
			this.more = more;
			return this;
		}

		/** Whether the block sits inside the host's scroll view (then it does not scroll itself). */
		public CommentSettingConfig setOutSideScrollView(boolean outSideScrollView) {
			this.outSideScrollView = outSideScrollView;
			return this;
		}

		public CommentSettingConfig setHasSend(boolean hasSend) {
			this.hasSend = hasSend;
			return this;
		}
	}

	private CommentSettingConfig config = new CommentSettingConfig();

	private String id;

	private FunInfoVO funinfo;

	private String name;

	private List<ParamItem> paramitemlist;

	private LinearLayout listView;

	private EditText input;

	private CommentProvider provider;

	/**
	 * Bound to the looper of the thread that creates the fragment; a reply that arrives after the
	 * fragment has left its activity is dropped.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			((BaseActivity) getActivity()).hideProgress();
			// 1 shows the given text as a toast, 2 shows the loaded list, 3 reloads, and 4 clears
			// the input and then reloads. A typed comment therefore stays in the box unless
			// message 4 arrives.
			switch (msg.what) {
			case 1:
				ToastUtil.toast(getActivity(), (String) msg.obj);
				break;
			case 2:
				show(((CommentListVO) msg.obj).getComments());
				break;
			case 3:
				load();
				break;
			case 4:
				input.setText("");
				load();
				break;
			}
		}
	};

	/** Adds a comment block with this config into the container of the activity. */
	public static CommentListFragment build(Activity activity, int containerId, CommentSettingConfig config) {
		CommentListFragment fragment = new CommentListFragment();
		// Set before the transaction so onCreateView already sees it. A fragment made without
		// build keeps the default config, with every flag false: the self-scrolling layout and no
		// send bar.
		fragment.config = config;
		((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
				.commitAllowingStateLoss();
		return fragment;
	}

	/** The object (id) whose comments these are, and its function; loads them. */
	public void setBusinessContext(String id, FunInfoVO funinfo) {
		this.id = id;
		this.funinfo = funinfo;
		// Before the view exists only the values are stored, and onCreateView loads later.
		if (listView != null) {
			load();
		}
	}

	/** The object's name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Parameters sent with a new comment. */
	public void setParamitemlist(List<ParamItem> paramitemlist) {
		this.paramitemlist = paramitemlist;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(config.outSideScrollView ? R.layout.fragment_comment_list
				: R.layout.fragment_comment_list_scroll, container, false);
		listView = (LinearLayout) view.findViewById(R.id.comment_list_container);
		input = (EditText) view.findViewById(R.id.comment_input);
		view.findViewById(R.id.comment_send_bar).setVisibility(config.hasSend ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// Blank or whitespace-only text sends nothing and shows no progress.
				if (text.length() == 0) {
					return;
				}
				((BaseActivity) getActivity()).showProgress();
				// The current time in milliseconds goes as the first argument, then the object's
				// id, the text, the GPS info, the function and the extra parameters; empty strings
				// fill the other slots.
				provider.saveComment(String.valueOf(System.currentTimeMillis()), id, "", text, "",
						V631BaseActivity.getGpsInfo(), funinfo, paramitemlist);
			}
		});
		// Made here, with the activity that now exists, before the first load that needs it.
		provider = new CommentProvider((BaseActivity) getActivity(), handler);
		if (id != null) {
			load();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cleared so show ignores replies that arrive after the view is gone; a later
		// setBusinessContext then only stores values until a new view is made.
		listView = null;
		super.onDestroyView();
	}

	/** Hides the keyboard when a touch goes down outside the comment input. */
	public void hideKeyBoardForBlank(MotionEvent ev) {
		if (ev.getAction() != MotionEvent.ACTION_DOWN || input == null || getActivity() == null) {
			return;
		}
		Rect rect = new Rect();
		input.getGlobalVisibleRect(rect);
		// Only a touch outside the input's visible rect hides the keyboard; a touch on the input
		// leaves it open.
		if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}

	private void load() {
		provider.getCommentList(id, funinfo);
	}

	private void show(List<Map<String, Object>> comments) {
		if (listView == null) {
			return;
		}
		// Old rows go first, so each reply replaces the list; an empty list leaves the container
		// empty.
		listView.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (final Map<String, Object> comment : comments) {
			View row = inflater.inflate(R.layout.comment_item, listView, false);
			((TextView) row.findViewById(R.id.comment_item_person)).setText(text(comment.get("commentperson")));
			((TextView) row.findViewById(R.id.comment_item_time)).setText(text(comment.get("commenttime")));
			((TextView) row.findViewById(R.id.comment_item_text)).setText(text(comment.get("comment")));
			View delete = row.findViewById(R.id.comment_item_delete);
			// Only the exact string "Y" shows the delete button; a missing key or any other value
			// hides it.
			delete.setVisibility("Y".equals(comment.get("candelete")) ? View.VISIBLE : View.GONE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) getActivity()).showProgress();
					// Each row's listener captures its own map and sends that comment's commentid;
					// a missing id is sent as an empty string.
					provider.delComment(String.valueOf(System.currentTimeMillis()), text(comment.get("commentid")),
							V631BaseActivity.getGpsInfo());
				}
			});
			listView.addView(row);
		}
	}

	private static String text(Object value) {
		// Absent values become empty text rather than the word null.
		return value == null ? "" : value.toString();
	}
}
