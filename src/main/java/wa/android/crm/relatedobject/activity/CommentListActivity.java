/*
 * Hosts the comment list fragment under a plain title bar and passes it the object id, funinfo and
 * name from the intent. Every touch on the screen goes through the fragment first so it can hide
 * the keyboard.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.comment.CommentListFragment;

/**
 * The comments of an object (extras objectid, funinfo, name, isadd): the comment list fragment,
 * with sending allowed when isadd is true.
 */
public class CommentListActivity extends BaseActivity {

	/**
	 * Kept as a field because dispatchTouchEvent needs it after onCreate.
	 */
	private CommentListFragment commentListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		((TextView) findViewById(R.id.objdetail_title)).setText(R.string.e_comment);
		findViewById(R.id.title_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Defaults to false, so an intent without "isadd" gives a read-only list with no send box.
		boolean isadd = getIntent().getBooleanExtra("isadd", false);
		// Enables pull refresh and load-more, states that no outer scroll view wraps the list, and
		// shows the send box only when isadd is true.
		CommentListFragment.CommentSettingConfig cfg = new CommentListFragment.CommentSettingConfig().setRefresh(true)
				.setMore(true).setOutSideScrollView(false).setHasSend(isadd);
		// Built into R.id.comment_container, which is why setContentView must come first.
		commentListFragment = CommentListFragment.build(this, R.id.comment_container, cfg);
		commentListFragment.setBusinessContext(getIntent().getStringExtra("objectid"),
				(FunInfoVO) getIntent().getSerializableExtra("funinfo"));
		commentListFragment.setName(getIntent().getStringExtra("name"));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The field is null until onCreate has built the fragment, so touches before that skip the
		// keyboard step.
		if (commentListFragment != null) {
			commentListFragment.hideKeyBoardForBlank(ev);
		}
		// The touch is always passed on afterwards, so hiding the keyboard never eats a tap.
		return super.dispatchTouchEvent(ev);
	}
}
