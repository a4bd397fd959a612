/*
 * Runs a work-item form on top of VisitCommonFormBaseActivity. getData reads the object name and
 * sub type from the intent and loads template and initial values, and submit later reuses both.
 * Before sending, values of header fields whose control id differs from the item key are added
 * again under the control id. The object type picks between the two CFSaveDataRequester calls.
 * saveSucess returns the saved id, and for related saves the visit status, with result code 22.
 */
package wa.android.libs.commonform.activity;

import android.content.Intent;

import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.CFSaveDataRequester;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.ItemCollectVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.dataprovider.BaseTempInitDataProvider;
import wa.android.libs.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.filed.FieldValueCommon;

public class WorkItemCommonFormActivity extends VisitCommonFormBaseActivity {

    @Override
    public void delete() {

    }
    /**
     * Set in getData and replaced by objectname in submit when missing or empty.
     */
    private String sub_type;
    @Override
    public void getData() {
        objectname = getIntent().getStringExtra("objectname");
        sub_type = getIntent().getStringExtra("sub_type");
        // The provider gets rl_funInfo while funInfo goes into each request separately.
        baseProvider = new BaseTempInitDataProvider(this, handler,
                rl_funInfo, "WA00054");
        // This object name is sent as "Bnsopportunity"; all others go unchanged.
        if("BNSOportunity".equals(objectname)){
            baseProvider.getTemplateAndInit_rl("getTemplate","getWorkItemInitData", "Bnsopportunity", id, funInfo);
        }else{
            baseProvider.getTemplateAndInit_rl("getTemplate","getWorkItemInitData", objectname, id, funInfo);
        }

    }

    @Override
    public void setmBRVActiontype() {
        mBRVActiontype = "getBatchReferRelatedValues";
    }

    @Override
    public void setmSubmitActiontype() {
        mSubmitActiontype = "submitFomula";
    }

    @Override
    public void setAddressActiontype() {

    }

    @Override
    public void setmCompomentId() {
        mCompomentId = "WA00054";

    }

    @Override
    public void submit() {
        if(sub_type == null || "".equals(sub_type)){
            sub_type = objectname;
        }
        String childid = "";
        if (templateVO != null) {
            List<ElementGroupVO4Body> body = templateVO.getBodyList();
            if (body != null && body.size() > 0 && body.get(0) != null) {
                childid = body.get(0).getChilddocid();
            }
        }
        progressDlg.show(false);
        CFSaveDataRequester requester = new CFSaveDataRequester(this, "WA00054", handler);
        CFSaveDataVO saveData = commonForm.getSubmitData(childid);
        // Field copies under control ids are added only when dataItem is set.
        if (dataItem != null && saveData != null) {
            handleRelatedItem(saveData);
        }
        if (saveData != null) {
            saveData.setActionType("saveWorkItemData");
            // Type "6" uses requestCForm, which also takes rl_funInfo; any other type uses
            // request.
            if(!objectType.equals("6")){
                requester.request(saveData, id, sub_type, getGpsInfo(), clientId, funInfo);
            }else{
                requester.requestCForm(saveData, id, sub_type, getGpsInfo(), clientId, funInfo,rl_funInfo);
            }
        } else {
            progressDlg.dismiss();
        }
    }

    // 表头中控件id与项目key不同的字段，按控件id再补一个值
    private void handleRelatedItem(CFSaveDataVO saveData){
        // Only the first header group is scanned.
        List<ElementDataVO> elements= ((ElementGroupVO4Header) templateVO.getHeaderList().get(0)).getElements();
        List<AbsFieldValue> vals = saveData.gethSaveItemList();
        List<AbsFieldValue> newvs = new java.util.ArrayList<AbsFieldValue>();
        for(ElementDataVO vo:elements){
            // Elements without both ids, or whose ids match, need no extra copy.
            if(vo.getControlId() == null || vo.getItemKey() == null || vo.getControlId().equals(vo.getItemKey())){
                continue;
            }
            for(AbsFieldValue value:vals){
                // E.g. control id "cust_ref" and item key "customer": each value saved under
                // "customer" is added again as "cust_ref". Copies are gathered in newvs and added
                // after the loop so vals is not changed while being iterated.
                if(vo.getItemKey() != null && value != null && vo.getItemKey().equals(value.key)){
                    AbsFieldValue newvsi = new FieldValueCommon(vo.getControlId(),value.getValue());
                    newvs.add(newvsi);
                }
            }
        }
        vals.addAll(newvs);
    }

    @Override
    protected void saveSucess(Map<?, ?> map) {
        super.saveSucess(map);
        Intent intent = new Intent();
        int pos = getIntent().getIntExtra("position", -1);
        intent.putExtra("position", pos);
        intent.putExtra("clickposition", getIntent().getIntExtra("clickposition", -1));
        intent.putExtra("type", this.getIntent().getStringExtra("itemtype"));
        // A form save returns its id; otherwise the related-save result gives the id and, from
        // "visitstatus" items, the state, where the last match wins.
        if (map.get("saveformdata") != null) {
            intent.putExtra("id", ((SaveCFVOSuc) map.get("saveformdata")).getId());
        } else {
            intent.putExtra("id", ((SaveCFVOSuc) map.get("saverelatedata")).getId());
            List<ItemCollectVO> updateList = ((SaveCFVOSuc) map.get("saverelatedata")).getList();
            if (updateList != null && updateList.size() > 0) {
                for (ItemCollectVO vo : updateList) {
                    if (vo.getKey() != null && vo.getKey().equals("visitstatus")) {
                        intent.putExtra("state", vo.getValue());
                    }
                }
            }
        }
        // The same result code as the visit record form.
        setResult(22, intent);
        finish();
    }

}
