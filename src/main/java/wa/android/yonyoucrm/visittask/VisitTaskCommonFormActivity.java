/*
 * Schedule edit form built on the visit common-form base. getData labels the buttons and title,
 * then loads the template and the "getCMVScheduleInitData" initial data for id through component
 * "WA00054" with function type "2". submit saves the form with "submitEditScheduleData", and
 * delete sends "delObject". The set... overrides give the base class these action names and the
 * component id.
 */
package wa.android.yonyoucrm.visittask;

import android.view.inputmethod.InputMethodManager;

import java.util.List;

import wa.android.libs.commonform.activity.VisitCommonFormBaseActivity;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.dataprovider.BaseTempInitDataProvider;
import wa.android.libs.commonform.dataprovider.SaveProvider;

public class VisitTaskCommonFormActivity extends VisitCommonFormBaseActivity {

    //设置标题并加载模板和初始数据
    @Override
    public void getData() {

        submitButton.setText("保存");
        backButton.setText("返回");
        title.setText("日程编辑");

        baseProvider = new BaseTempInitDataProvider(VisitTaskCommonFormActivity.this,
                handler, funInfo, "WA00054");
        funInfo.setType("2");
        baseProvider.getTemplateAndInit("getTemplate", "getCMVScheduleInitData", "Action",id);
    }

    // 提交
    @Override
    public void submit() {
        // When a field still has focus, this tap only clears the focus and hides the keyboard. The
        // user must tap again to save.
        if (commonForm.getFocusedChild() != null) {
            commonForm.getFocusedChild().clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
        } else {
            // Child document id of the first body group. It stays empty when the template, the
            // body list or that group is missing.
            String childid="";
            if(templateVO!=null){
                List<ElementGroupVO4Body> body = templateVO.getBodyList();

                if(body!=null){
                    if(body.size()>0){
                        if(body.get(0) != null)
                            childid = body.get(0).getChilddocid();
                    }
                }
            }

            progressDlg.show();
            SaveProvider submit = new SaveProvider(this, handler,
                    mCompomentId, funInfo);
            CFSaveDataVO submitData = commonForm.getSubmitData(childid);
            // With no submit data the save is skipped. The dialog shown above is dismissed so the
            // progress spinner is not left on screen.
            if (submitData != null) {
                submit.submit(mSubmitActiontype, id, clientId,this.getGpsInfo(), submitData);
            } else {
                progressDlg.dismiss();
            }
        }

    }

    @Override
    public void delete() {
        SaveProvider submit = new SaveProvider(this, handler, mCompomentId, funInfo);
        // Unlike submit, no progress dialog is shown during delete.
        submit.delete("delObject", id, clientId,this.getGpsInfo());
    }

    @Override
    public void setmBRVActiontype() {


    }

    @Override
    public void setmSubmitActiontype() {
        mSubmitActiontype = "submitEditScheduleData";
    }

    @Override
    public void setAddressActiontype() {


    }

    @Override
    public void setmCompomentId() {
        // Component id used by the SaveProvider in both submit and delete.
        mCompomentId ="WA00054";

    }
}
