/*
 * Requests today's ranking once, when opened, and shows the rows the reply brings. The adapter
 * reads the ranks list, which the handler replaces whole on success; other replies only show their
 * text. Without funinfo no request is made and the list stays empty.
 */
package wa.android.yonyoucrm.activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.data.VisitRankDataProvider;
import wa.android.yonyoucrm.vo.RankDataVO;

/**
 * The visit ranking of today (extra funinfo, the M17 function): place, person, department and
 * number of visits per row, from getVisitRankList.
 */
public class VisitRankActivity extends BaseActivity {

	/**
	 * Shared by the adapter and the handler; each successful reply replaces its contents rather
	 * than appending.
	 */
	private final ArrayList<RankDataVO> ranks = new ArrayList<RankDataVO>();

	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_rank);
		// Without funinfo, or without its name, the title falls back to the ranking string
		// resource.
		FunInfoVO funInfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");
		((TextView) findViewById(R.id.titlepanel_title)).setText(funInfo != null && funInfo.getName() != null
				? funInfo.getName() : getString(R.string.title_visit_rank));
		findViewById(R.id.titlepanel_leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return ranks.size();
			}

			@Override
			public Object getItem(int position) {
				return ranks.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, and all four fields are set on each bind, so no values
				// from an earlier row remain.
				View row = convertView != null ? convertView
						: LayoutInflater.from(VisitRankActivity.this).inflate(R.layout.visit_rank_item, parent, false);
				RankDataVO rank = ranks.get(position);
				((TextView) row.findViewById(R.id.rank_no)).setText(rank.getRankno());
				((TextView) row.findViewById(R.id.rank_person)).setText(rank.getPersonname());
				((TextView) row.findViewById(R.id.rank_dept)).setText(rank.getDeptname());
				((TextView) row.findViewById(R.id.rank_num)).setText(rank.getVisitnum());
				return row;
			}
		};
		((ListView) findViewById(R.id.visit_rank_list)).setAdapter(adapter);
		// Created on the UI thread, so replies are handled there and may touch the views.
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// Ends the progress shown before the request, whatever the result.
				hideProgress();
				// Code 0 carries the ranked list; other codes show their text when they carry one.
				if (msg.what == 0) {
					ranks.clear();
					ranks.addAll((ArrayList<RankDataVO>) msg.obj);
					adapter.notifyDataSetChanged();
				} else if (msg.obj != null) {
					toastMsg(msg.obj.toString());
				}
			}
		};
		if (funInfo != null) {
			showProgress();
			// Today's date is sent as yyyy-MM-dd, formatted with the device's default locale and
			// time zone.
			new VisitRankDataProvider(this, handler).getRankData(funInfo,
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}
	}
}
