/*
 * Lists the notification messages of one group with pull-to-refresh and paged loading, opens a
 * screen for a tapped message, and offers mark-as-read and delete on long press. initData reads
 * the group extras and sends the first page request through two providers that share one Handler;
 * initView then builds the adapter and wires the click, long-click and load-more listeners. Every
 * provider result comes back to handleMessage: 222 brings a page, -111 an error, 333 a finished
 * read or delete. The paging fields startline, count and loadingMore, and the long-press fields
 * longClickPosition and longClickActiontype, carry state from each request to its result.
 */
package wa.android.yonyoucrm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wa.android.basern.BaseReactContainerActivity;
import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.listview.WALoadRecyclerView;
import wa.android.nc631.message.activity.AlertNotifyMsgDetailActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.adapter.MsgNotifyListAdapter;
import wa.android.yonyoucrm.dataprovider.MessageGroupListProvider;
import wa.android.yonyoucrm.dataprovider.MessageListProvider;
import wa.android.yonyoucrm.objectfilterlist.activity.MajorObjectFilterListActivity;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.vo.MessageDataVO;

public class MessageNotificationActivity extends BaseActivity implements WALoadRecyclerView.ListRefreshAndLoadListener, Handler.Callback {

    @Bind(R.id.titlepanel_title)
    TextView titlepanelTitle;
    @Bind(R.id.recyclerview)
    WALoadRecyclerView recyclerview;

    private MsgNotifyListAdapter msgNotifyListAdapter;
    private MessageListProvider provider;
    private MessageGroupListProvider actionProvider;

    private String grouptype;

    /**
     * startline is the 1-based row where the next page request begins; it moves forward by count
     * for each load-more and goes back to 1 on refresh.
     */
    private int startline = 1;
    private int count = 25;
    /**
     * True while a load-more request is in flight, so an error can undo that request's startline
     * step.
     */
    private boolean loadingMore = false;

    /**
     * Set to "read" or "delete" just before an action is submitted; the 333 result uses it to
     * choose between marking the row read and removing it.
     */
    private String longClickActiontype;
    private int longClickPosition;

    /**
     * Built on the first long press and reused afterwards.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notification);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        String groupname = intent.getStringExtra("groupname");
        titlepanelTitle.setText(groupname);
        grouptype = intent.getStringExtra("grouptype");
        // Both providers report to this one Handler, so result codes from list loading and from
        // message actions all land in handleMessage.
        Handler handler = new Handler(this);
        provider = new MessageListProvider(this, handler);
        actionProvider = new MessageGroupListProvider(this, handler);
        showProgress();
        // The first request asks for count rows starting at startline 1.
        provider.getMessageList("", "", grouptype, String.valueOf(startline), String.valueOf(count));
    }

    private void initView() {
        recyclerview.setCanRefresh(true);
        recyclerview.setListRefreshAndLoadListener(this);
        // grouptype is handed to the adapter here, so initData must run before initView to have
        // set it.
        msgNotifyListAdapter = new MsgNotifyListAdapter(R.layout.miniemailmainlist_item, new ArrayList<MessageDataVO>(), grouptype);
        msgNotifyListAdapter.setAutoLoadMoreSize(msgNotifyListAdapter.getItemCount());
        msgNotifyListAdapter.setEnableLoadMore(true);
        recyclerview.setAdapter(msgNotifyListAdapter);
        recyclerview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                MessageDataVO item = (MessageDataVO) msgNotifyListAdapter.getItem(position);
                // MessageCusLostListActivity reads "msgid" to load its records and shows "title",
                // here the group name from the title bar.
                intent.putExtra("msgid",((MessageDataVO) msgNotifyListAdapter.getItem(position)).getMsgid());
                intent.putExtra("title", titlepanelTitle.getText());
                intent.putExtra("typename", getString(R.string.NOTIFY));
                // The group type decides which screen opens the message
                if(TextUtils.equals("LSKHYJ",grouptype)){
                    intent.setClass(MessageNotificationActivity.this, MessageCusLostListActivity.class);
                }else if(TextUtils.equals("FXBFJHTX",grouptype)||TextUtils.equals("PJBFJHTX",grouptype)){
                    intent.setClass(MessageNotificationActivity.this, BaseReactContainerActivity.class);
                    // Builds the pushParam JSON for the React container, shaped like
                    // {"condition":{"pk_visitplan":...},"type":grouptype,"visitType":...},
                    // serialized from nested HashMaps by Gson.
                    HashMap<String, Object> pushParamHashMap = new HashMap<>();
                    HashMap<String, Object> conditionHashMap = new HashMap<>();
                    conditionHashMap.put("pk_visitplan",item.getPk_visitplan());
                    pushParamHashMap.put("condition",conditionHashMap);
                    pushParamHashMap.put("type",grouptype);
                    pushParamHashMap.put("visitType",item.getType());
                    Gson gson = new Gson();
                    String pushParamStr = gson.toJson(pushParamHashMap);
                    intent.putExtra("react_component_name","icam_rn");
                    intent.putExtra("BundleAssetName","icamproduct.bundle");
                    intent.putExtra("jsBundleFile","index.android");
                    intent.putExtra("pushParam", pushParamStr);
                }else if(TextUtils.equals("XFBFJHTX",grouptype)){
                    intent.setClass(MessageNotificationActivity.this, BaseReactContainerActivity.class);
                    HashMap<String, Object> pushParamHashMap = new HashMap<>();
                    HashMap<String, Object> conditionHashMap = new HashMap<>();
                    // This group type also sends pk_user inside the condition and the row's isread
                    // value at the top level.
                    conditionHashMap.put("pk_visitplan",item.getPk_visitplan());
                    conditionHashMap.put("pk_user",item.getPk_user());
                    pushParamHashMap.put("condition",conditionHashMap);
                    pushParamHashMap.put("type",grouptype);
                    pushParamHashMap.put("visitType",item.getType());
                    pushParamHashMap.put("isread",item.getIsread());
                    Gson gson = new Gson();
                    String pushParamStr = gson.toJson(pushParamHashMap);
                    intent.putExtra("react_component_name","icam_rn");
                    intent.putExtra("BundleAssetName","icamproduct.bundle");
                    intent.putExtra("jsBundleFile","index.android");
                    intent.putExtra("pushParam", pushParamStr);
                }else{
                    // All other group types derive the target screen and its extras from the row's
                    // typeMap.
                    generateNextActivity(intent,(MessageDataVO) msgNotifyListAdapter.getItem(position));
                }

                // The row is marked read locally right after the launch, without any server call,
                // and only that row is redrawn.
                startActivity(intent);
                ((MessageDataVO) msgNotifyListAdapter.getItem(position)).setRead(true);
                msgNotifyListAdapter.notifyItemChanged(position);
            }
        });
        recyclerview.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is kept in a field because the menu buttons read it only when
                // clicked, so they act on the most recently long-pressed row.
                longClickPosition = position;
                if (dialog == null) {
                    dialog = generateMenuDialog();
                }
                dialog.show();
            }
        });
        // Fires when the list reaches its end while load-more is enabled; handleMessage turns it
        // off after a short page.
        msgNotifyListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                showProgress();
                // With count 25 the requests start at rows 1, 26, 51 and so on; handleMessage
                // moves startline back by count if this request fails.
                startline = startline + count;
                loadingMore = true;
                provider.getMessageList("", "", grouptype, String.valueOf(startline), String.valueOf(count));
            }
        });
    }

    /**
     * Walks the row's typeMap: an entry whose paramid is "type" sets the notification type from
     * its paramvalue, and every entry holding both paramid and paramvalue, including that one,
     * becomes a ParamItem. With several recognized type entries the last one wins; an unknown
     * value leaves the type unchanged. A null or empty typeMap gives no params and type "", which
     * leads to the alert detail screen. The passed intent is filled in place and returned.
     */
    private Intent generateNextActivity(Intent intent, MessageDataVO item){
        ArrayList<ParamItem> params = new ArrayList<>();
        String notifiactionType = "";
        if(item.getTypeMap() != null && item.getTypeMap().size() > 0){
            for(Map<String, String> itemmap: item.getTypeMap()){
                if(itemmap.containsKey("paramid") && "type".equals(itemmap.get("paramid"))){
                    if("Customer".equals(itemmap.get("paramvalue"))){
                        notifiactionType = "1";//客户
                    }else if("BNSOportunity".equals(itemmap.get("paramvalue"))){
                        notifiactionType = "4";//商机
                    }else if("BaseAmount".equals(itemmap.get("paramvalue"))){
                        notifiactionType = "10";//业务金额
                    }

                }
                if(itemmap.containsKey("paramid")&&itemmap.containsKey("paramvalue")){
                    ParamItem aParamItem = new ParamItem();
                    aParamItem.setId(itemmap.get("paramid"));
                    aParamItem.setValue(itemmap.get("paramvalue"));
                    params.add(aParamItem);
                }
            }
        }
        generateNextIntent(intent,params,notifiactionType);
        return intent;
    }

    /**
     * Type "1" is customers, "4" is opportunities and "10" is base amounts (基础量). Amounts are listed
     * as customer objects ("objectType" "1"), but they keep cellStyle "10" for the row layout.
     */
    private void generateNextIntent(Intent intent,ArrayList<ParamItem> params,String notifiactionType) {
        if("1".equals(notifiactionType)){
            intent.putExtra("title",getResources().getString(R.string.crm_custumer));
            intent.setClass(this, MajorObjectFilterListActivity.class);
            intent.putExtra("paramItemList",params);
            intent.putExtra("objectType","1");
            intent.putExtra("cellStyle",notifiactionType);
            intent.putExtra("typeid","2");
            intent.putExtra("isMessage",true);
            // The funInfo extra comes from the same type string, so customers look up their
            // function by type 1 and opportunities by type 4.
            intent.putExtra("funInfo",getFunInfoVOWithOjbType(notifiactionType));
        }else if("4".equals(notifiactionType)){
            intent.putExtra("title",getResources().getString(R.string.crm_opp_overdue));
            intent.setClass(this, MajorObjectFilterListActivity.class);
            intent.putExtra("paramItemList",params);
            intent.putExtra("objectType","4");
            intent.putExtra("cellStyle",notifiactionType);
            intent.putExtra("typeid","2");
            intent.putExtra("isMessage",true);
            intent.putExtra("funInfo",getFunInfoVOWithOjbType(notifiactionType));
        }else if("10".equals(notifiactionType)){
            intent.putExtra("title",getResources().getString(R.string.crm_baseamount));
            intent.setClass(this, MajorObjectFilterListActivity.class);
            intent.putExtra("paramItemList",params);
            intent.putExtra("objectType","1");
            intent.putExtra("cellStyle",notifiactionType);
            intent.putExtra("typeid","2");
            intent.putExtra("isMessage",true);
            intent.putExtra("funInfo",getFunInfoVOWithOjbType("1"));
        }else{
            // Any other type, including "" when no type entry matched, opens
            // AlertNotifyMsgDetailActivity with typeid plus the msgid, title and typename extras
            // set earlier.
            intent.putExtra("typeid","2");
            intent.setClass(this, AlertNotifyMsgDetailActivity.class);
        }
    }
    /**
     * Maps an object type from 1 to 5 to a function code and matches it against each function's
     * code. Types outside 1 to 5 give an empty FunInfoVO. A non-numeric type makes
     * Integer.valueOf throw.
     */
    private FunInfoVO getFunInfoVOWithOjbType(String objectType) {
        FunInfoVO funInfoVO = new FunInfoVO();
        String comCode = "";
        switch (Integer.valueOf(objectType)){
            case 1:
                comCode = "CA330002";
                break;
            case 2:
                comCode = "CA210002";
                break;
            case 3:
                comCode = "CA330200";
                break;
            case 4:
                comCode = "CA211010";
                break;
            case 5:
                comCode = "CA010008";
                break;
            default:
                break;
        }
        // An unmapped type skips the lookup; a mapped code with no matching function also returns
        // the FunInfoVO with no fields set, and the first matching function wins.
        if(!comCode.equals("")){
            ArrayList<FuncVO> funcList = FuncVO.getFuncList("show_list", this);
            for (int idx = 0; idx < funcList.size(); idx++) {
                FuncVO aFuncVO = funcList.get(idx);
                // This matches on the function code, like the customer lookup in
                // MessageCusLostListActivity.
                if (comCode.equals(aFuncVO.getCode())) {
                    funInfoVO.setBnstype(aFuncVO.getBnstype());
                    funInfoVO.setName(aFuncVO.getName());
                    funInfoVO.setFuncode(aFuncVO.getCode());
                    funInfoVO.setWinid(aFuncVO.getwInid());
                    funInfoVO.setOrgid(Constants.getOrgId(this));
                    break;
                }
            }
        }
        return funInfoVO;
    }
    /**
     * Each menu button sends a one-item list with the long-pressed row's msgid, records the action
     * for the 333 result, shows the progress indicator and closes the dialog at once. The
     * msg_unread button submits the "read" action.
     */
    private Dialog generateMenuDialog() {
        final Dialog dialog = new Dialog(this, R.style.msg_menu_dialog);
        dialog.setContentView(R.layout.layout_dialog_menu_msg);
        dialog.findViewById(R.id.msg_unread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> liststring = new ArrayList<>();
                liststring.add(((MessageDataVO) msgNotifyListAdapter.getItem(longClickPosition)).getMsgid());
                progress.show();
                longClickActiontype = "read";
                actionProvider.submitMsgAction(liststring, grouptype, "read");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.msg_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.show();
                longClickActiontype = "delete";
                ArrayList<String> liststring = new ArrayList<>();
                liststring.add(((MessageDataVO) msgNotifyListAdapter.getItem(longClickPosition)).getMsgid());
                actionProvider.submitMsgAction(liststring, grouptype, "delete");
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @OnClick({R.id.titlepanel_leftBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlepanel_leftBtn:
                finish();
                break;
        }
    }

    /**
     * A refresh restarts at row 1 and clears loadingMore, so a failed refresh does not move
     * startline.
     */
    @Override
    public void onRefreshing() {
        showProgress();
        startline = 1;
        loadingMore = false;
        provider.getMessageList("", "", grouptype, String.valueOf(startline), String.valueOf(count));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // On failure after a load-more, startline is stepped back, e.g. from 26 to 1, so the
            // next load-more asks for the same page again.
            case -111:
                ToastUtil.toast(this, (String) msg.obj);
                recyclerview.refreshComplete();
                if (loadingMore) {
                    loadingMore = false;
                    startline = startline - count;
                    msgNotifyListAdapter.loadMoreComplete();
                }
                break;
            case 222:
                ArrayList<MessageDataVO> msgdatas = (ArrayList<MessageDataVO>) msg.obj;
                // loadingMore is cleared on success so a later error without a load-more in flight
                // does not roll startline back.
                loadingMore = false;
                // startline 1 means the first load or a refresh, so the data is replaced and
                // load-more is enabled again; later pages are appended.
                if (startline == 1) {
                    msgNotifyListAdapter.setEnableLoadMore(true);
                    msgNotifyListAdapter.setNewData(msgdatas);
                } else {
                    msgNotifyListAdapter.addData(msgdatas);
                }
                recyclerview.refreshComplete();
                msgNotifyListAdapter.loadMoreComplete();
                // A page shorter than count marks the end: a second page of 10 rows leaves 35 rows
                // in the list and stops further load-more requests.
                if(msgdatas.size() < count){
                    msgNotifyListAdapter.setEnableLoadMore(false);
                }
                break;
            case 333:
                progress.show();
                // The row comes from longClickPosition, saved at the long press that opened the
                // menu.
                if (TextUtils.equals("read", longClickActiontype)) {
                    ((MessageDataVO) msgNotifyListAdapter.getData().get(longClickPosition)).setRead(true);
                    msgNotifyListAdapter.notifyItemChanged(longClickPosition);
                } else {
                    // Removing the row shifts every later row up by one position.
                    msgNotifyListAdapter.remove(longClickPosition);
                }
                break;
        }
        // hideProgress runs for every code, including codes the switch does not handle.
        hideProgress();
        return false;
    }
}
