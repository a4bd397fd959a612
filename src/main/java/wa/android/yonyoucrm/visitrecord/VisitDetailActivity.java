/*
 * Shows the detail page for a visit record or a subordinate visit. beforeInitView reads the intent
 * extras, sets the title and the edit and delete buttons, and builds a VisitCfDetailProvider. When
 * the base class then calls getdetailData, one of two provider calls is chosen by the "isvisit"
 * extra.
 */
package wa.android.yonyoucrm.visitrecord;

import java.util.HashMap;
import java.util.Map;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.viewcf.activity.CFDetailActivity;
import wa.android.yonyoucrm.visitrecord.provider.VisitCfDetailProvider;

/**
 * 拜访详情/下级拜访信息
 */
public class VisitDetailActivity extends CFDetailActivity {

    /**
     * Overwritten in beforeInitView by the "sub_id" extra, which is null when the caller did not
     * pass it.
     */
    private String sub_id = "";
    private String sub_type;//下级拜访类型
    private VisitCfDetailProvider provider;
    private static final String ISEDIT = "isedit";
    private String funcode = "";

    @Override
    protected void beforeInitView() {
        funInfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");
        funcode = getIntent().getStringExtra("funcode");
        sub_id = getIntent().getStringExtra("sub_id");
        miantype = getIntent().getStringExtra("type");
        sub_type = getIntent().getStringExtra("sub_type");
        componentid = "WA00054";
        String detailaction = getIntent().getStringExtra("detailaction");
        String actionkey = "getDetail";
        Map<String,String> map = new HashMap<String,String>();
        // The caller's detail action name goes to the provider under the key "getDetail".
        map.put(actionkey, detailaction);
        provider = new VisitCfDetailProvider(this , handler, componentid, map, funInfo);
        this.setTitleStr(getIntent().getStringExtra("title") == null?
                "详情" : getIntent().getStringExtra("title"));
        // Defaults to false, so the right and delete buttons stay hidden unless the caller asks
        // for edit mode.
        boolean isedit = getIntent().getBooleanExtra(ISEDIT,false);
        if(isedit){
            setIsNeedRbtn(true);
            setIsNeedDbtn(true);
        }else{
            setIsNeedRbtn(false);
            setIsNeedDbtn(false);
        }
        setIsNeedLbtn(true);
        this.setIsNeedRefresh(true);
        setActivityAfterDelete(VisitDetailActivity.class);
    }

    @Override
    protected void deleteDetal() {
        // 详情页无删除功能
    }

    @Override
    protected void getdetailData() {
        progressDlg.show();
        // Defaults to true. With the extra missing, the visit path is used with billid and
        // miantype; false switches to sub_type, sub_id and funcode.
        if(this.getIntent().getBooleanExtra("isvisit", true)){//是否是拜访详情
            provider.getCFDetailVisit(billid,miantype);
        }else {
            provider.getCFDetail(billid,sub_type,sub_id,funcode);
        }
    }
}
