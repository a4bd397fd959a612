/*
 * Edits or creates a work plan as a vertical list of customer item rows. Setup waits for the enter
 * transition to finish: only then are the footer "add" line and the presenter created, and the
 * presenter gets the launching intent. The presenter pushes customers back through refreshView,
 * which rebuilds the rows and, in edit mode, keeps the footer as the last child. Back presses,
 * item clicks and activity results are all passed to the presenter, which decides what happens
 * next.
 */
package wa.android.yonyoucrm.workplan.activity;

import activityoptions.transition.TransitionCompat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.WorkPlanAddItem;
import wa.android.yonyoucrm.vo.Customer;
import wa.android.yonyoucrm.workplan.presenter.EditPlanPresenter;
import wa.android.yonyoucrm.workplan.presenter.WorkPlanContract;

/**
 * Desc:工作计划的编辑页，包含编辑和新增
 */

public class EditWorkPlanActivity extends BaseActivity implements WorkPlanAddItem.onViewClickListener,WorkPlanContract.IEditPlanView{

    /**
     * Holds one WorkPlanAddItem per customer, plus the footer add line as the last child in edit
     * mode.
     */
    @Bind(R.id.planitems_container)
    LinearLayout planitemsContainer;

    /**
     * Footer "add" line; stays null until the enter transition ends and is placed in the container
     * only by refreshView in edit mode.
     */
    private View viewFuncAdd;

    private EditPlanPresenter presenter;

    private boolean isOnCreate = true;

    /**
     * Read from the launch intent and passed unchanged to every item row created here.
     */
    private Boolean isNewPlan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_work_plan);
        ButterKnife.bind(this);
        // A missing "isNewPlan" extra falls back to false.
        isNewPlan = getIntent().getBooleanExtra("isNewPlan",false);

        TransitionCompat.addViewAnimListener(new TransitionCompat.ViewAnimationListener() {
            @Override
            public void onInitAnimationViews(View view, int i) {

            }

            @Override
            public void onViewAnimationStart(View view, Animator animator) {

            }

            @Override
            public void onViewAnimationUpdate(View view, ValueAnimator valueAnimator, float v) {

            }

            @Override
            public void onViewAnimationEnd(View view, Animator animator) {
                showProgress();
                // Inflated with no parent, so it takes layout params from the container only when
                // refreshView adds it.
                viewFuncAdd = LayoutInflater.from(EditWorkPlanActivity.this).inflate(R.layout.layout_cf_func_add_line, null);//脚
                viewFuncAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkPlanAddItem item = new WorkPlanAddItem(EditWorkPlanActivity.this, true,EditWorkPlanActivity.this,isNewPlan);
                        // Inserting at getChildCount()-1 puts the new row just above the footer,
                        // which this listener's view is.
                        planitemsContainer.addView(item,planitemsContainer.getChildCount()-1);
                    }
                });
                // The presenter is only created once the enter transition ends. Until then it is
                // null; back presses are ignored, while item clicks and activity results dereference it.
                presenter = new EditPlanPresenter(EditWorkPlanActivity.this);
                // The progress indicator is shown for the span of footer and presenter setup.
                presenter.onCreate(getIntent());
                hideProgress();
            }

            @Override
            public void onViewAnimationCancel(View view, Animator animator) {

            }
        });

        // Runs the enter transition; the listener registered above finishes setup when it ends.
        TransitionCompat.startTransition(this, R.layout.activity_edit_work_plan);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (presenter == null) {
            return;
        }
        // The presenter decides whether leaving is allowed; on false the activity stays open.
        boolean isReadyBack = presenter.prepareBack();
        if(isReadyBack) {
            TransitionCompat.finishAfterTransition(this);
        }
    }

    @Override
    public void onViewClick(View view) {
        // Row clicks go straight to the presenter with the clicked view.
        presenter.goToRefers(view);
    }

    @Override
    public void onDelClick(WorkPlanAddItem item) {
        // Removes just that row; the footer and the other rows keep their order.
        planitemsContainer.removeView(item);
    }

    @OnClick({R.id.back})
    public void   onClick(View view){
        switch (view.getId()){
            case R.id.back:
                if (presenter == null) {
                    break;
                }
                boolean isReadyBack = presenter.prepareBack();
                if(isReadyBack) {
                    TransitionCompat.finishAfterTransition(this);
                }
                break;

        }

    }

    /**
     * Every call clears the container and rebuilds all rows from the given list.
     */
    @Override
    public void refreshView(boolean isEdit, List<Customer> customers) {
        planitemsContainer.removeAllViews();
        if(isEdit){
            // The footer goes in first, so each later insert at getChildCount()-1 lands above it.
            planitemsContainer.addView(viewFuncAdd);
        }
        // A null or empty list still yields one blank item row.
        if (customers != null && customers.size() != 0) {
            for (Customer c : customers) {
                WorkPlanAddItem itemView = new WorkPlanAddItem(this, isEdit,this,isNewPlan);
                itemView.setCustomerData(c);
                // In edit mode every item is inserted at getChildCount()-1, just before the footer
                // add line, so items stay above it. In view mode there is no footer, so items are
                // appended in order.
                planitemsContainer.addView(itemView, isEdit ? planitemsContainer.getChildCount() - 1 : planitemsContainer.getChildCount());
            }
        }else{
            WorkPlanAddItem itemView = new WorkPlanAddItem(this, isEdit,this,isNewPlan);
            // In edit mode this places the blank row above the footer; in view mode the container
            // is empty, so the index is -1, which ViewGroup.addView treats as append.
            planitemsContainer.addView(itemView, planitemsContainer.getChildCount() - 1);
        }
    }

    @Override
    public ViewGroup getContainerView() {
        // Exposes the row container so the presenter can work with the item views directly.
        return planitemsContainer;
    }

    @Override
    public void showError(String desc) {

        ToastUtil.toast(this,desc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode; the presenter interprets resultCode
        // and data.
        presenter.handleResultData(resultCode,data);
    }
}
