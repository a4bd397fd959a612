/*
 * Shows the records attached to one message in a vertical list and opens a customer detail screen
 * for a tapped row. onCreate binds the views, shows the progress indicator and sets up an empty
 * adapter, then asks MessageListProvider to load data for the "msgid" extra. The provider answers
 * through the Handler, and handleMessage either fills the adapter or shows an error toast; both
 * paths close the progress indicator. Each tap builds the detail intent from the tapped row and
 * from getCustomerFuninfo.
 */
package wa.android.yonyoucrm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.adapter.MessageCusLostListAdapter;
import wa.android.yonyoucrm.dataprovider.MessageListProvider;
import wa.android.yonyoucrm.utils.ToastUtil;

public class MessageCusLostListActivity extends BaseActivity implements Handler.Callback {

    @Bind(R.id.titlepanel_title)
    TextView titlepanelTitle;
    @Bind(R.id.titlepanel_rightBtn)
    Button titlepanelRightBtn;
    @Bind(R.id.msg_cus_lost_list)
    RecyclerView marketingCamRelateList;

    private Handler handler;
    private MessageCusLostListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_cus_lost_list);
        ButterKnife.bind(this);
        titlepanelRightBtn.setVisibility(View.GONE);
        progress.show();
        handler = new Handler(this);
        // The adapter starts with an empty list, so rows appear only once handleMessage receives
        // the 99 result.
        mAdapter = new MessageCusLostListAdapter(R.layout.objlist_four_item_cflist, new ArrayList<>());
        marketingCamRelateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The detail screen gets the row's id and, as "corpName", the value of the row's first
        // ObjectListItem, so every row must carry at least one item or get(0) throws. The funinfo
        // list always holds exactly one entry, built by getCustomerFuninfo.
        marketingCamRelateList.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                ArrayList<FunInfoVO> funinfoList = new ArrayList<>();
                funinfoList.add(getCustomerFuninfo());
                Intent intent = new Intent();
                intent.putExtra("isFunl", false);
                intent.putExtra("funinfo", funinfoList);
                intent.putExtra("id", ((MajorObjectVO) mAdapter.getItem(position)).getId());
                intent.putExtra(
                        "actiontype",
                        new String[] { "getCustomerObjectDetail",
                                "getCustomerRelateObjectList" });
                intent.putExtra("objectType", "1");
                intent.putExtra("titleStr", getString(R.string.crm_custumer));
                intent.putExtra(
                        "corpName",
                        ((ObjectListItem) ((MajorObjectVO) mAdapter.getItem(position))
                                .getObjectListItemList().get(0)).getValue());
                intent.setClass(MessageCusLostListActivity.this, CustomerDetailActivity.class);
                startActivity(intent);
            }
        });
        marketingCamRelateList.setAdapter(mAdapter);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        titlepanelTitle.setText(title);
        String mainid = intent.getStringExtra("msgid");
        // The provider is given this activity's Handler, whose callback is this class, so its
        // results arrive in handleMessage.
        MessageListProvider provider = new MessageListProvider(this,handler);
        provider.getMessageCusLoseList(mainid,new ArrayList<String>());
    }
    @OnClick({ R.id.titlepanel_leftBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlepanel_leftBtn:
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // -111 carries an error text in obj and 99 carries a MajorObjectList; any other code is
        // ignored and leaves the progress indicator showing. Returning false lets the Handler's
        // own handleMessage run as well.
        switch (msg.what){
            case -111:
                progress.dismiss();
                ToastUtil.toast(this, (String) msg.obj);
                break;
            case 99:
                mAdapter.setNewData(((MajorObjectList)msg.obj).getMajorObjectVOList());
                progress.dismiss();
                break;
        }

        return false;
    }
    /**
     * Scans the "show_list" functions for the first one whose code equals the fixed code and
     * copies its fields plus the current org id. With no match the FunInfoVO comes back with no
     * fields set.
     */
    private FunInfoVO getCustomerFuninfo() {
        ArrayList<FuncVO> funcList = FuncVO.getFuncList("show_list", this);
        FunInfoVO funInfoVO = new FunInfoVO();
        for (int idx = 0; idx < funcList.size(); idx++) {
            FuncVO aFuncVO = funcList.get(idx);
            if ("CA330002".equals(aFuncVO.getCode())) {
                funInfoVO.setBnstype(aFuncVO.getBnstype());
                funInfoVO.setName(aFuncVO.getName());
                funInfoVO.setFuncode(aFuncVO.getCode());
                funInfoVO.setWinid(aFuncVO.getwInid());
                funInfoVO.setOrgid(Constants.getOrgId(this));
                break;
            }
        }
        return funInfoVO;
    }
}
