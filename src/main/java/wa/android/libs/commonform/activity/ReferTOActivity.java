/*
 * Shows a paged list of related records fetched through ActionRListProvider and lets the user mark
 * at most one, returning it to the caller. onCreate builds the handler first, because initData,
 * the refresh listeners and search all pass it to a new provider, and provider results come back
 * to it as message codes. The inherited flags up and pageCount are shared between the listeners
 * and updateList: up false means the result replaces the list, and up true means it is appended as
 * the next page. Back, by button or system key, returns the chosen row under "refervalue" with
 * result code 4.
 */
package wa.android.libs.commonform.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.adapter.ReferTOListAdapter;
import wa.android.libs.commonform.data.ActionRefInfoVO;
import wa.android.libs.commonform.data.ActionRelatedListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.dataprovider.ActionRListProvider;
import wa.android.libs.listview.WALoadListView;

/**
 * 关联列表选择页面
 *
 */
public class ReferTOActivity extends SerarchListActivity {


    /**
     * Read from intent extras in initData and passed unchanged on every fetch.
     */
    private String type = "";
    private String contextid = "";
    private String actiontype;
    private String relatetype = "";
    private FunInfoVO funInfo ;
    private ReferTOListAdapter adapter;
    /**
     * The adapter is given this same list instance, so changing it and then calling a notify
     * method refreshes the rows.
     */
    private List<ActionRefInfoVO> referList = new ArrayList<ActionRefInfoVO>();
    /**
     * Null while nothing is marked, and it is what backWithData returns.
     */
    private ActionRefInfoVO selectedrefer;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_activity_refertolist);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The codes are -10 no data, 0 result, 4 exception and 5 flag exception; every
                // handled path dismisses the progress dialog and ends the refresh, and other codes
                // are ignored.
                switch (msg.what) {
                    case -10:
                        showNoDataView();
                        progress.dismiss();
                        staffListView.onRefreshComplete();
                        break;
                    case 0:
                        Map map = (Map) msg.obj;
                        updateList(map);
                        progress.dismiss();
                        staffListView.onRefreshComplete();
                        break;
                    case 4: {
                        Map mapforerror = (Map) msg.obj;
                        // Only the first message is shown, and the same map still goes to
                        // updateList so any list it carries is displayed.
                        ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO ) mapforerror.get("exception");
                        toastMsg((String) ex.getMessageList()
                                .get(0));
                        updateList(mapforerror);
                        progress.dismiss();
                        staffListView.onRefreshComplete();
                        break;
                    }
                    case 5: {
                        Map mapforflag = (Map) msg.obj;
                        ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
                        toastMsg((String) exflge.getFlagmessageList()
                                .get(0));
                        updateList(mapforflag);
                        progress.dismiss();
                        staffListView.onRefreshComplete();
                        break;
                    }
                }
            }

        };
        initView();
        findViewById(R.id.layoutSearch_panel).setVisibility(View.GONE);
        initListener();
        initData();
    }

    private void updateList(Map map) {
        ActionRelatedListVO mlbv = (ActionRelatedListVO) map.get("actionrelatedList");
        if (mlbv != null && mlbv.getList() != null && mlbv.getList().size() != 0) {
            List<ActionRefInfoVO> templist = mlbv.getList();
            // A refresh or new search replaces the rows; a next-page load keeps them and appends.
            if(!up)
            {
                referList.clear();
            }
            referList.addAll(templist);
            adapter.notifyDataSetChanged();
            // Pages hold 25 rows, so a short page is taken as the last: 25 rows leave loading on,
            // 12 rows switch it off.
            if (templist.size() < 25) {
                staffListView.setCanLoad(false);
            } else {
                staffListView.setCanLoad(true);
            }
            staffListView.onRefreshComplete();
            staffListView.setVisibility(View.VISIBLE);
            noDataPanel.setVisibility(View.GONE);
        } else {
            // An empty next page keeps the rows already shown and only stops further loading; an
            // empty first page shows the no-data view.
            if (up)// 下拉到底时不现显无数据页面，显示无更多数据提示
            {
                toastMsg(getString(R.string.no_more_data));
                staffListView.setCanLoad(false);

            } else {
                showNoDataView();
            }
        }
    }
    private void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backWithData();

            }
        });

        staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

            @Override
            public void onUpRefresh() {
                // Pull-down restarts from page one, with no search condition or offset.
                up = false;
                pageCount = 1;
                ActionRListProvider rvr = new ActionRListProvider(
                        ReferTOActivity.this, componentid, handler);
                rvr.getActionRelatedList(type, contextid,relatetype,funInfo,actiontype);

            }

            @Override
            public void onDownRefresh() {
                up = true;
                // Offset is the 1-based index of the next page's first row: pageCount 1 gives 26
                // and pageCount 2 gives 51. The counter rises after the request is sent.
                int i = pageCount * 25 + 1;
                ActionRListProvider rvr = new ActionRListProvider(
                        ReferTOActivity.this, componentid, handler);
                rvr.getActionRelatedList(type, contextid,relatetype,funInfo,actiontype, condition, String.valueOf(i));
                pageCount = pageCount + 1;
            }
        });
        staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into referList.
                ActionRefInfoVO refer = referList.get((int) id);
                // Tapping the marked row clears it; tapping another clears every flag first, so at
                // most one row stays marked.
                if(refer.getIsSelected())
                {
                    refer.setIsSelected(false);
                    selectedrefer = null;
                }
                else
                {
                    for(ActionRefInfoVO re: referList)
                    {
                       re.setIsSelected(false);
                    }
                    refer.setIsSelected(true);
                    selectedrefer = refer;
                }
                adapter.notifyDataSetInvalidated();
            }
        });
    }

    private void initData() {
        adapter = new ReferTOListAdapter(this,referList);
        staffListView.setAdapter(adapter);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        contextid = intent.getStringExtra("contextid");
        // Fixed action name reused by every later request.
        actiontype = "getActionRelatedList";
        relatetype = intent.getStringExtra("relatetype");
        funInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");
        String itemname = intent.getStringExtra("itemname");
        // The first load runs with an empty search condition.
        condition = "";
        titleview.setText(itemname);
        ActionRListProvider rvr = new ActionRListProvider(this, "WA00054",handler);
        // Dismissed by the handler when any handled result arrives.
        progress.show();
        rvr.getActionRelatedList(type, contextid,relatetype,funInfo,actiontype);
    }

    @Override
    public void onBackPressed() {
        // Routed through backWithData so the selection is returned here too.
        backWithData();
        return;
    }
    private  void backWithData()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(backButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        Intent intent = getIntent();
        // Reuses the launching intent, so its original extras go back along with the selection,
        // which is null if nothing is marked.
        intent.putExtra("refervalue", selectedrefer);
        setResult(4, intent);
        finish();
    }

    @Override
    protected void searchOnKeyListener() {
        super.searchOnKeyListener();
        // A new search restarts paging at row 1 with the current condition and replaces the list.
        up = false;
        pageCount = 1;
        ActionRListProvider rvr = new ActionRListProvider(this, componentid, handler);
        rvr.getActionRelatedList(type, contextid, relatetype, funInfo, actiontype, condition, "1");
    }
}
