/*
 * Runs a visit-result form on top of VisitCommonFormBaseActivity. getData loads the template and
 * initial values, submit sends the filled form through SaveProvider, and tempsave keeps a local
 * draft and closes. On a successful save, saveSucess deletes that draft and returns the visit
 * status to the caller with result code 22. The empty or one-line overrides are hooks the base
 * class calls to set action types and the component id.
 */
package wa.android.libs.commonform.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.cache.CacheUtils;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.cache.StorageVO;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ItemCollectVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.dataprovider.BaseTempInitDataProvider;
import wa.android.libs.commonform.dataprovider.SaveProvider;

public class VisitRecordActivity extends VisitCommonFormBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("拜访结果");
        submitButton.setText("提交");
    }

    @Override
    public void delete() {
    }

    @Override
    protected void saveSucess(Map<?, ?> map) {
        super.saveSucess(map);
        // A draft exists only after tempsave or when one was loaded; it is deleted on success so
        // it is not reopened.
        if (storageVO != null) {
            storageVO = null;
            LocalStorageUtil.deleteVO(this, dataItem);
        }
        SaveCFVOSuc saveformdata = (SaveCFVOSuc) map.get("saveformdata");
        // Stays empty when the save result has no "visitstatus" item; the first match wins.
        String state = "";
        if (saveformdata != null) {
            List<ItemCollectVO> list = saveformdata.getList();
            if (list != null && list.size() > 0) {
                for (ItemCollectVO item : list) {
                    if ("visitstatus".equals(item.getKey())) {
                        state = item.getValue();
                        break;
                    }
                }
            }
        }

        Intent intent = new Intent();
        // Both positions are echoed back to the caller, as -1 when the launch intent lacked them.
        int pos = getIntent().getIntExtra("position", -1);
        intent.putExtra("position", pos);
        intent.putExtra("clickposition", getIntent().getIntExtra("clickposition", -1));
        intent.putExtra("state", state);
        intent.putExtra("type", "VisitAction");
        setResult(22, intent);
        finish();
    }

    @Override
    public void tempsave() {
        // Snapshots the form context into a new StorageVO that is handed to
        // commonForm.getStorageData before storing.
        storageVO = new StorageVO();
        storageVO.setTemplate(templateVO);
        storageVO.setEventid(id);
        storageVO.setWorkitemname(objectname);
        storageVO.setObjecttype(objectType);
        storageVO.setIsedit(isedit);
        storageVO.setIshavesub(ishavesub);
        storageVO.setFunInfoVO(funInfo);
        storageVO.setRl_funInfo(rl_funInfo);
        storageVO.setGpsInfoVO(gpsInfo);
        commonForm.getStorageData(storageVO);
        List<String> list = null;
        // A new draft gets a description of current time, page title and the "cusname" extra; an
        // existing draft keeps its own description.
        if (dataItem == null) {
            list = new ArrayList<String>();
            list.add(CacheUtils.getCurTime());
            list.add(title.getText().toString());
            String cfname = getIntent().getStringExtra("cusname");
            list.add(cfname);
        } else {
            list = dataItem.getDescData();
        }
        String key = "";
        // Key joins id, object name and function code, e.g. "A1", "Visit", "F01" gives
        // "A1_Visit_F01".
        key = id + "_" + objectname + "_" + funInfo.getFuncode();
        CacheUtils.storeDataWithoutCertain(this, storageVO, list, key);
        finish();
    }

    @Override
    public void setmBRVActiontype() {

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
    public void getData() {

        // 获得Action关联表单
        baseProvider = new BaseTempInitDataProvider(this, handler,
                funInfo, "WA00054");
        // Sets the type on the shared funInfo object after the provider is built and before the
        // request.
        funInfo.setType("1");
        baseProvider.getTemplateAndInit("getTemplate", "getVisitRecordInitData", "Action", id);

    }


    @Override
    public void submit() {
        // Child document id comes from the first body group, or stays empty without a template or
        // body.
        String childid = "";
        if (templateVO != null) {
            List<ElementGroupVO4Body> body = templateVO.getBodyList();
            if (body != null && body.size() > 0 && body.get(0) != null) {
                childid = body.get(0).getChilddocid();
            }
        }
        progressDlg.show(false);
        SaveProvider submit = new SaveProvider(this, handler,
                mCompomentId, funInfo);
        CFSaveDataVO submitData = commonForm.getSubmitData(childid);
        if (submitData != null) {
            // A new client id from the current milliseconds is made for each submit that has data.
            clientId = String.valueOf(System.currentTimeMillis());
            submit.submit("submitVisitRecordData", id, clientId, getGpsInfo(),
                    submitData);
        } else {
            // With no submit data nothing is sent, so the dialog shown above must be closed here.
            progressDlg.dismiss();
        }
    }


}
