/*
 * Lets the user pick a customer and schedule a temporary visit for a chosen date. Customers load
 * page by page through CustomerDataProvider, either by a typed or remembered search term or, after
 * a shake or a title-button tap, with the current location attached. Every provider reply arrives
 * on the main thread in handleMessage, keyed by what: -1 failure, 1 a customer page, 2 a saved
 * visit, 5 a server error message. Choosing a date in a row opens a confirmation dialog that
 * submits through TempVisitProvider; success hands the date back to the caller and closes the
 * screen. The fields condition, pageCount and isShakeMode are shared by every load path, so each
 * path sets them before calling the provider.
 */
package wa.android.yonyoucrm.tempvisit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.libs.util.V631BaseActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.data.CustomerDataProvider;
import wa.android.yonyoucrm.fragment.VisitFragment;
import wa.android.yonyoucrm.tempvisit.adapter.MTempVisitAdapter;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.vo.CustomerVO;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Acts as its own Handler.Callback, so both providers created here post their replies to
 * handleMessage through the shared handler.
 */
public class TempVisitActivity extends V631BaseActivity implements Handler.Callback{

    @Bind(R.id.title_editBtn)
    Button titleEditBtn;
    @Bind(R.id.tilte_text)
    TextView tilteText;
    @Bind(R.id.title_backBtn)
    Button titleBackBtn;
    @Bind(R.id.Staff_list)
    WALoadListView StaffList;
    @Bind(R.id.title_lace)
    ImageView titleLace;
    @Bind(R.id.layoutTitle_cfdetail)
    RelativeLayout layoutTitleCfdetail;

    /**
     * Wraps historyData itself, so clearing and refilling that list and then calling
     * notifyDataSetChanged updates the history dropdown.
     */
    protected ArrayAdapter<String> listadapter;
    protected Handler handler;


    @Bind(R.id.search_listview)
    ListView searchListview;


    // 搜索栏控件
    @Bind(R.id.search_rl)
    RelativeLayout searchRl;
    @Bind(R.id.staffsearch_editText)
    EditText staffsearchEditText;
    @Bind(R.id.staffsearch_delete)
    ImageView staffsearchDelete;
    @Bind(R.id.staffsearch_mirror)
    ImageView staffsearchMirror;
    @Bind(R.id.stafflist_nodataPanel)
    LinearLayout stafflistNodataPanel;
    @Bind(R.id.stafflist_dataPanel)
    RelativeLayout stafflistDataPanel;
    @Bind(R.id.imageview_nodata)
    ImageView imageviewNodata;
    @Bind(R.id.nodataPanel)
    LinearLayout nodataPanel;

    private MTempVisitAdapter adapter;
    private Animation anim;
    protected List<String> history;
    /**
     * historyStrKey is the preference-key prefix for the ten history slots; condition is the
     * current search term, where "" means no filter.
     */
    protected String historyStrKey, condition = "", id;
    /**
     * Set by searchBtnClick so that the next ctrSearchEdit call skips reopening the history list;
     * ctrSearchEdit clears it again.
     */
    protected boolean isKeyUp = false;

    /**
     * Starts at 1 for a fresh load and grows by 25 after each loaded page, giving 1, 26, 51; its
     * value is sent as the page argument.
     */
    private int pageCount = 1;
    /**
     * isRefresh blocks new shakes while a shake request is pending; isShakeMode decides whether
     * location is sent with a load.
     */
    private boolean isRefresh = false, isShakeMode = false;
    protected List<String> historyData = new ArrayList<String>();
    protected FunInfoVO funInfo;
    /**
     * Shared with the row adapter; it is emptied only when a reply arrives while pageCount is 1.
     */
    private ArrayList<CustomerVO> customerlist = new ArrayList<>();
    /**
     * sDate keeps the confirmed date until the save succeeds, when it is returned in the result
     * intent.
     */
    private String listtype, sDate;
    /**
     * Set to null after the first successful page, which switches off shake detection and changes
     * what the cancel button shows.
     */
    private SensorManager sensorManager;
    private SensorEventListener shakeListener;
    /**
     * Holds a single entry, rebuilt from getGpsInfo() right before each location-based request.
     */
    private List<GpsInfoVO> gpsInfo = new ArrayList<>();

    @Bind(R.id.cancel)
    Button cancel;

    CustomerDataProvider provider;
    /**
     * ButterKnife.bind must run after setContentView and before initView, because initView uses
     * the bound views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tempvisit);
        ButterKnife.bind(this);
        initView();

    }

    /**
     * Does nothing when the date is null or empty; otherwise it asks the user to confirm before
     * submitting.
     */
    protected void dialog(final CustomerVO customer, final String date){
        if(!TextUtils.isEmpty(date)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确认安排到"+date+"吗?");
            builder.setTitle("提示");
            // The confirm text sits on the negative button, and that button submits; the positive
            // "取消" button only dismisses.
            builder.setNegativeButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showProgress(false);
                            // Stored before the request so that case 2 of handleMessage can put
                            // the date in the result intent.
                            sDate = date;
                            // The provider is given the activity's handler, so its reply comes
                            // back through handleMessage.
                            TempVisitProvider provider = new TempVisitProvider(TempVisitActivity.this,handler,"WA00054");

                            provider.saveTempVisiti( "submitNewScheduleData",
                                    clientId,funInfo, customer.getCustomerid(),date);
                        }
                    });

            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * The handler must exist before CustomerDataProvider is built below, since the provider
     * receives it; funInfo comes from the "funinfo" intent extra and is sent with every request.
     */
    protected void initView() {
        anim = AnimationUtils.loadAnimation(this, R.anim.yaoyiyao);
        adapter = new MTempVisitAdapter(customerlist, this, new MTempVisitAdapter.DateOnClickInterface() {
            @Override
            public void DateOnClick(CustomerVO customerVO, String data) {
                dialog(customerVO,data);
            }
        });

        StaffList.setAdapter(adapter);
        funInfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");
        StaffList.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
            @Override
            public void onUpRefresh() {
                // A pull from the top restarts at page 1; the old rows are cleared only when the
                // reply arrives.
                pageCount = 1;
                initListData();
            }

            @Override
            public void onDownRefresh() {
               // Loads the next page using pageCount, which the previous successful reply has
               // already advanced.
               initListData();
            }
        });
        handler = new Handler(this);
        listadapter = new ArrayAdapter<String>(getBaseContext(), R.layout.layout_searchhistorylist, historyData);
        searchListview.setAdapter(listadapter);
        staffsearchEditText.setHint(getString(R.string.hint_search_Text));
        staffsearchEditText.setTextColor(getResources().getColor(R.color.black));
        initSearchHistory();
        initEventForViews();
        initHistoryListView();
        // The manager and listener are created here but registered only in onResume.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        shakeListener = new ShakeSensorListener();
        provider = new CustomerDataProvider(this, handler);
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        if (sensorManager != null) {
            // The null check matters because sensorManager becomes null after the first successful
            // load, so returning to the screen does not turn shaking back on.
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    sensorManager.SENSOR_DELAY_NORMAL);
        }
        super.onResume();
    }
    @Override
    protected void onPause() {
        if (sensorManager != null) {
            // Unregistering here keeps the accelerometer from reporting while the screen is in the
            // background.
            sensorManager.unregisterListener(shakeListener);
        }
        super.onPause();
    }

    private void initHistoryListView() {
        searchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long itemId) {
                isShakeMode = false;
                // The last row is the "all" entry that ctrSearchEdit appends, so picking it clears
                // the filter. For example, with history "a","b" the count is 3: ids 0 and 1 search
                // that term, and id 2 searches with "".
                if ((int)itemId < listadapter.getCount() - 1) {
                    condition = listadapter.getItem((int)itemId);
                    showProgress();
                    pageCount = 1;
                    initListData();
                } else {
                    condition = "";
                    showProgress();
                    pageCount = 1;
                    initListData();
                }
                staffsearchEditText.setText(condition);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state instead of only hiding it.
                imm.toggleSoftInput(
                        0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }
    /**
     * Shake mode sends the one-entry location list and "10"; plain search sends null and "". The
     * page size is always "25" and the list type is always "newSchedule".
     */
    private void initListData(){
        gpsInfo.clear();
        GpsInfoVO gpsinfoVo = new GpsInfoVO(getGpsInfo().getJlongitude(), getGpsInfo().getWlatitude(),
                getGpsInfo().getHelevation(), getGpsInfo().getAddress());
        gpsInfo.add(gpsinfoVo);
        if (isShakeMode){
            provider.getCustomerData(funInfo, condition, String.valueOf(pageCount), "25", "newSchedule", gpsInfo,"10");
        }else {
            provider.getCustomerData(funInfo, condition, String.valueOf(pageCount), "25", "newSchedule", null,"");
        }
    }
    private void initEventForViews() {
        // Starts a location-based load from page 1 with an empty filter, and empties the search
        // box to match.
        titleEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                gpsInfo.clear();
                GpsInfoVO gpsinfoVo = new GpsInfoVO(getGpsInfo().getJlongitude(), getGpsInfo().getWlatitude(),
                        getGpsInfo().getHelevation(), getGpsInfo().getAddress());
                gpsInfo.add(gpsinfoVo);
                isShakeMode = true;
                condition = "";
                pageCount = 1;
                provider.getCustomerData(funInfo, condition, String.valueOf(pageCount), "25", "newSchedule", gpsInfo,"10");
                staffsearchEditText.setText(condition);
            }
        });
        staffsearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ctrSearchEdit();
                }
            }
        });
        staffsearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctrSearchEdit();
            }
        });
        staffsearchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Only Enter, D-pad down or button X with non-empty text starts a search;
                        // returning false lets the EditText handle the key as usual.
                        if ((keyCode == KeyEvent.KEYCODE_ENTER
                                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_X)
                                && !staffsearchEditText.getText().toString()
                                .equals("")) {
                            searchBtnClick();
                        }
                        break;
                }
                return false;
            }
        });
        staffsearchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the pressed icon, then clears the text and restores the normal icon, but
                // only when there is text to clear.
                staffsearchDelete.setImageResource(R.drawable.search_delete_touch);
                String editString = staffsearchEditText.getText().toString();
                int len = editString.length();
                if (len > 0) {
                    staffsearchEditText.setText("");
                    staffsearchDelete.setImageResource(R.drawable.search_delete);
                }
            }
        });
        staffsearchEditText.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("TAG", "onTextChanged--------------->");
            // Keeps the delete icon visible only while the box holds text.
            String editString = staffsearchEditText.getText().toString();
            if (editString != null && editString.length() > 0) {
                staffsearchDelete.setVisibility(View.VISIBLE);
            } else {
                staffsearchDelete.setVisibility(View.GONE);
            }
        }
    };

    private void initSearchHistory() {
        historyStrKey = SavedLoginConfig.getInstance(this).getUrl()
                .replace(".", "").replace(":", "").replace("//", "") + "tempvisit";
        history = new ArrayList<String>();
        // Empty slots become null, so history always starts with exactly ten entries and nulls
        // mark the unused ones.
        for (int i = 1; i <= 10; i++) {
            history.add(PreferencesUtil.readPreference(this,
                    historyStrKey + String.valueOf(i)).equals("") ? null
                    : PreferencesUtil.readPreference(this, historyStrKey
                    + String.valueOf(i)));
        }
    }

    private void searchBtnClick() {
        isShakeMode = false;
        condition = staffsearchEditText.getText().toString();
        // Prepends the term unless it is empty or equal to the newest entry, and does not add the
        // "all" text when history is still empty.
        if (!condition.equals("")
                && (history.get(0) == null || !condition
                .equals(history.get(0)))
                && !(history.get(0) == null && condition
                .equals(getResources().getString(R.string.all)))) {
            history.add(0, condition);
        }
        // Removes duplicates but keeps the first occurrence, so the new term stays first and all
        // nulls collapse into one.
        List<String> b = new ArrayList<String>();
        for (int i = 0; i < history.size(); i++) {
            if (!b.contains(history.get(i))) {
                b.add(history.get(i));
            }
        }
        history.clear();
        history.addAll(b);
        // Slot 1 is first set to the "all" text; the loop below overwrites it whenever history has
        // a first entry.
        PreferencesUtil.writePreference(this, historyStrKey + "1", getResources()
                .getString(R.string.all));
        // Writes entries to slots 1 to 10 in order and stops at the first null, leaving later
        // slots as they were.
        for (int i = 1; i <= 10; i++) {
            if (history.get(i - 1) != null) {
                PreferencesUtil.writePreference(this, historyStrKey
                        + Integer.valueOf(i).toString(), history.get(i - 1));
            } else {
                break;
            }
        }
        StaffList.setVisibility(View.VISIBLE);

        searchListview.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(
                0,
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Makes the next ctrSearchEdit call skip reopening the history list after the search
        // starts.
        isKeyUp = true;
        searchOnKeyListener();
    }

    private void searchOnKeyListener() {
        pageCount = 1;
        showProgress();
        initListData();
    }
    protected void ctrSearchEdit() {
        // When not skipped, hides the result list, shows the history dropdown and a cancel button.
        if (isKeyUp != true) {
            if (stafflistNodataPanel.getVisibility() == View.VISIBLE) {
                stafflistNodataPanel.setVisibility(View.GONE);
            }
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(StaffList.getWindowToken(), 0);
                    // A null sensorManager means a page has already loaded, so cancel returns to
                    // the result list; otherwise it returns to the shake prompt panel.
                    if (sensorManager == null) {
                        showStaffListview();
                    } else {
                        showSourondview();
                    }
                }
            });
            StaffList.setVisibility(View.GONE);
            searchListview.setVisibility(View.VISIBLE);
            historyData.clear();
            // Re-reads the slots from preferences, skips empty ones, and appends "all" last, which
            // the history click handler relies on.
            for (int i = 1; i <= 10; i++) {
                String data = PreferencesUtil.readPreference(this,historyStrKey + Integer.valueOf(i).toString());
                if (data != null && !data.equals("")) {
                    historyData.add(data);
                }
            }
            historyData.add((String) getResources().getText(R.string.all));
            listadapter.notifyDataSetChanged();
        }
        // Reset on every call, so only one call is ever skipped.
        isKeyUp = false;
    }
    protected void showStaffListview() {
        cancel.setVisibility(View.GONE);
        // An empty result shows nodataPanel instead of the list.
        if (customerlist.size() == 0) {
            showNoDataView();
        }else {
            cancel.setVisibility(View.GONE);
            nodataPanel.setVisibility(View.GONE);
            stafflistDataPanel.setVisibility(View.VISIBLE);
            StaffList.setVisibility(View.VISIBLE);
            stafflistNodataPanel.setVisibility(View.GONE);
            searchListview.setVisibility(View.GONE);
        }
    }
    /**
     * Shows stafflistNodataPanel and hides the cancel button, history list and nodataPanel; it
     * leaves the visibility of StaffList unchanged.
     */
    protected void showSourondview() {
        cancel.setVisibility(View.GONE);
        nodataPanel.setVisibility(View.GONE);
        stafflistNodataPanel.setVisibility(View.VISIBLE);
        searchListview.setVisibility(View.GONE);
    }
    protected  void showNoDataView(){
        stafflistNodataPanel.setVisibility(View.GONE);
        searchListview.setVisibility(View.GONE);
        StaffList.setVisibility(View.GONE);
        nodataPanel.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean handleMessage(Message msg) {
        // Every reply first clears focus from the search box.
        staffsearchEditText.clearFocus();
        switch (msg.what) {
            case -1:
                hideProgress();
                // Called before pageCount is advanced, so it sees the page number that was
                // requested.
                listViewComplete();
                // Clearing isRefresh here lets a failed shake request be retried by shaking again.
                isRefresh = false;
                if(msg.obj!=null)
                    ToastUtil.toast(this,msg.obj.toString());
                break;
            case 1:
                hideProgress();
                listViewComplete();
                List<CustomerVO> list = (ArrayList<CustomerVO>) msg.obj;
                // Page 1 replaces the rows; any later page is appended.
                if (pageCount == 1) {
                    customerlist.clear();
                }
                isRefresh = false;
                // For example, a first reply moves pageCount from 1 to 26, and the next pull from
                // the bottom requests "26".
                pageCount += 25;
                customerlist.addAll(list);
                if (customerlist.size() != 0) {
                    showStaffListview();
                    adapter.setIndex(-1);
                    adapter.notifyDataSetChanged();
                }else {
                    showNoDataView();
                }

                // Shaking stops after the first successful page; onResume and onPause then skip
                // the sensor because the manager is null.
                if (sensorManager != null) {
                    sensorManager.unregisterListener(shakeListener);
                    sensorManager = null;
                }
                break;
            case 2:
                Map map  = (Map) msg.obj;
                toastMsg("提交成功");
                hideProgress();
                Intent intent = new Intent();
                intent.putExtra("date", sDate);
                // Sets a static flag on VisitFragment before the result is returned and the
                // activity finishes.
                VisitFragment.needRefresh = true;
                setResult(RESULT_OK,intent);
                finish();
                break;
            case 5:
                Map map1  = (Map) msg.obj;
                // Expects the map to hold a "flagexception" entry with at least one message; only
                // the first message is shown.
                ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map1.get("flagexception");
                toastMsg((String) exflge.getFlagmessageList().get(0));
                hideProgress();
                break;
        }
        // Returning false lets the Handler run its own handleMessage as well, which does nothing
        // for a plain Handler.
        return false;
    }
    public void listViewComplete() {
        StaffList.onRefreshComplete();
        // Skipped on page 1; on the second page pageCount is still 26 here, so position 26 is
        // selected.
        if (pageCount != 1)
            StaffList.setSelection(pageCount);
    }
    private class ShakeSensorListener implements SensorEventListener {
        /**
         * The threshold is in m/s²; a phone lying still reads about 9.8 on one axis, so only a
         * firm shake reaches 19.
         */
        private static final int ACCELERATE_VALUE = 19;
        @Override
        public void onSensorChanged(SensorEvent event) {
            // isRefresh blocks repeated shakes while a shake request is pending; it is cleared
            // when its result (what == 1) or its failure (what == -1) arrives.
            if (!isRefresh){
                float[] values = event.values;
                float x = Math.abs(values[0]);
                float y = Math.abs(values[1]);
                float z = Math.abs(values[2]);
                // Any single axis at or above the threshold counts as a shake.
                if (x >= ACCELERATE_VALUE || y >= ACCELERATE_VALUE || z >= ACCELERATE_VALUE) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Gives 300 ms of vibration as feedback that the shake was detected.
                    vibrator.vibrate(300);
                    isRefresh = true;
                    isShakeMode = true;
                    imageviewNodata.startAnimation(anim);
                    pageCount = 1;
                    gpsInfo.clear();
                    GpsInfoVO gpsinfoVo = new GpsInfoVO(getGpsInfo().getJlongitude(), getGpsInfo().getWlatitude(),
                            getGpsInfo().getHelevation(), getGpsInfo().getAddress());
                    gpsInfo.add(gpsinfoVo);
                    // Waits 2000 ms so the animation can play, then loads page 1 with an empty
                    // filter and the location captured at shake time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageviewNodata.clearAnimation();
                            showProgress();
                            provider.getCustomerData(funInfo, "", String.valueOf(pageCount), "25", "newSchedule",gpsInfo,"10");
                        }
                    },2000);
                }
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
