/*
 * Hosts two child pages, subordinates' visits and the user's own visits, and switches between them
 * with two tab labels. The sub tab exists only if the CA34 function has an M18 child; the labels
 * are the names of the M18 and CA340011 children. While the view is built, a query scheme for
 * "SubVisit" is requested; once it arrives the filter button opens ScreeningActivity. The filter
 * result updates the shared parameter list and is passed to whichever child is shown.
 */
package wa.android.yonyoucrm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.object.activity.ScreeningActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.util.Constants;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.data.SubVisitProvider;

public class VisitFragment1 extends Fragment{
    private TextView subvisit, myvisit;
    private ImageView filter;
    private FunInfoVO funInfo;
    private ArrayList<FuncVO> childList;
    private ArrayList<FuncVO> funclist;
    private Handler handler;
    private String orgid;
    private MyVisitFragment myVisitFragment;
    private SubVisitFragment subVisitFragment;
    private Map<String, Fragment> fragMap = new HashMap<String, Fragment>();
    /**
     * Set when an M18 child is found; without it only the own-visits page is used.
     */
    private Boolean hasSub = false;// 标识是否用下级拜访
    /**
     * Sent to ScreeningActivity as an extra and replaced by the list it returns.
     */
    private List<ParamItem> paramitemlist = new ArrayList<ParamItem>();// 统一传的参数
    private SubVisitProvider provider;

    /**
     * Stays null until handler message 1 arrives; until then the filter button does nothing.
     */
    protected SchemeList mSchemeList;// 方案

    /**
     * 0 for subordinates, 1 for own visits; set by showFragment and used to route activity
     * results.
     */
    private int currentCode;
    private String myvisitname = "";
    private String subvisitname = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View viewlayout = inflater.inflate(R.layout.visit_fragment1, null);
        funclist = FuncVO.getFuncList("show_list", getActivity());
        funInfo = new FunInfoVO();
        orgid = Constants.getOrgId(getActivity());

        // 取CA34功能点的子功能列表
        if (funclist != null && funclist.size() > 0) {
            // Takes the children of the first entry whose code equals "CA34", ignoring case.
            for (FuncVO funcVO : funclist) {
                if (funcVO.getCode().equalsIgnoreCase("CA34")) {
                    childList = funcVO.getChildList();
                    break;
                }
            }
        }

        funInfo = new FunInfoVO();
        // childList stays null if no CA34 entry exists, so an empty list is used then.
        if (childList == null) {
            childList = new ArrayList<FuncVO>();
        }
        // An M18 child fills funInfo and the sub label, and the last match wins; a CA340011 child
        // gives the own-visits label.
        for (FuncVO func : childList) {
            if (func.getCode().equals("M18")) {
                hasSub = true;
                funInfo.setName(func.getName());
                subvisitname = func.getName();
                funInfo.setBnstype(func.getBnstype());
                funInfo.setFuncode(func.getCode());
                funInfo.setOrgid(orgid);
                funInfo.setWinid(func.getwInid());
            }
            if (func.getCode().equals("CA340011")) {
                myvisitname = func.getName();
            }
        }
        // Message 1 carries a Map whose "schemelist" entry is the filter scheme; all other
        // messages are ignored.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Map schememap = (Map) msg.obj;
                        mSchemeList = (SchemeList) schememap.get("schemelist");
                        break;
                    default:
                        break;
                }
            }
        };
        

        // Clearing this makes showFragment remove any "my" child left from an earlier view and add
        // a new one.
        myVisitFragment = null;

        initView(viewlayout);
        // The scheme request starts with no filter parameters.
        paramitemlist.clear();
        provider = new SubVisitProvider((BaseActivity) getActivity(), handler);

        // 获取方案
        provider.getQueryScheme("SubVisit", funInfo, paramitemlist);

        return viewlayout;
    }

    private void initView(View layoutview) {

        subvisit = (TextView) layoutview.findViewById(R.id.sub_visit);
        // The labels are empty strings when the matching child was not found.
        subvisit.setText(subvisitname);
        myvisit = (TextView) layoutview.findViewById(R.id.my_visit);
        myvisit.setText(myvisitname);
        filter = (ImageView) layoutview.findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                if (mSchemeList != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ScreeningActivity.class);
                    intent.putExtra("funcode", "M18");
                    intent.putExtra("schemelist", mSchemeList);
                    intent.putExtra("titlestr", "筛选");
                    intent.putExtra("paramitemlist", (Serializable) paramitemlist);
                    // 0x65 is 101; the result is handled in onActivityResult and then passed on to
                    // the current child.
                    startActivityForResult(intent, 0x65);
                }
            }
        });
        subvisit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFragment(0);
                subvisit.setBackgroundResource(R.drawable.nav_bg_sel);
                myvisit.setBackgroundResource(R.color.nav_bkgrd);
                filter.setVisibility(View.VISIBLE);
            }
        });
        myvisit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a sub page, own visits is already the only page, so the tab ignores
                // taps.
                if(hasSub){
                    showFragment(1);
                    filter.setVisibility(View.GONE);
                    myvisit.setBackgroundResource(R.drawable.nav_bg_sel);
                    subvisit.setBackgroundResource(R.color.nav_bkgrd);
                }
            }
        });

        // The first page shown is subordinates when M18 exists, otherwise own visits.
        if (!hasSub) {
            subvisit.setVisibility(View.GONE);
            showFragment(1);
        } else {
            subvisit.setVisibility(View.VISIBLE);
            filter.setVisibility(View.VISIBLE);
            subvisit.setBackgroundResource(R.drawable.nav_bg_sel);
            showFragment(0);
        }

    }

    /**
     * 显示指定的fragment
     */
    private void showFragment(int code) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (subVisitFragment == null) {
            subVisitFragment = (SubVisitFragment) getChildFragmentManager().findFragmentByTag("sub");
        }
        // onCreateView asks for a new my-visit page, so the one left from the old view is removed.
        if (myVisitFragment == null && getChildFragmentManager().findFragmentByTag("my") != null) {
            transaction.remove(getChildFragmentManager().findFragmentByTag("my"));
        }
        fragMap.put("sub", subVisitFragment);
        fragMap.put("my", myVisitFragment);
        // 先将所有的fragment都隐藏
        hideFragments(transaction);

        currentCode = code;

        switch (code) {
            case 0:
                if (subVisitFragment == null) {
                    subVisitFragment = new SubVisitFragment();
                    fragMap.put("sub", subVisitFragment);
                    transaction.add(R.id.frag_container, subVisitFragment, "sub");
                }
                else {
                    // 清除该页面传入的参数
                    subVisitFragment.clearparamlist();
                    paramitemlist.clear();
                    transaction.show(subVisitFragment);
                }

                break;
            case 1:
                if (myVisitFragment == null) {
                    myVisitFragment = new MyVisitFragment();
                    fragMap.put("my", myVisitFragment);
                    transaction.add(R.id.frag_container, myVisitFragment, "my");
                } else {
                    transaction.show(myVisitFragment);
                }

                break;

            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏已添加的fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Map entries may be null before a page is first added, so each one is checked.
        if (fragMap.get("sub") != null) {
            transaction.hide(fragMap.get("sub"));
        }
        if (fragMap.get("my") != null) {
            transaction.hide(fragMap.get("my"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 得到打包返回的数据
        if(data!=null&&data.getSerializableExtra("paramitemlist")!=null){
            paramitemlist = (List<ParamItem>) data.getSerializableExtra("paramitemlist");
        }
        
        switch (resultCode) {
            case 111:
                // 判断是否是点击重置筛选参数
                boolean isResetFilter = data.getBooleanExtra("isresetfilter", false);
                // 将参数里的filter 和 userlist去掉----------针对筛选
                if (isResetFilter&&paramitemlist!=null) {
                    // Matches are collected first and removed afterwards, because removing while
                    // iterating the same list throws ConcurrentModificationException.
                    List<ParamItem> tempParams = new ArrayList<ParamItem>();
                    for (ParamItem item : paramitemlist) {
                        if ("filter".equals(item.getId()) || "userlist".equals(item.getId())) {
                            tempParams.add(item);
                        }
                    }
                    for (ParamItem tempItem : tempParams) {
                        paramitemlist.remove(tempItem);
                    }
                }
                break;
            default:
                break;
        }
        
    // The child for currentCode was created by showFragment before any result could come back.
    switch (currentCode) {
    case 0:
        subVisitFragment.onActivityResult(requestCode, resultCode, data);
        break;

    case 1:
        myVisitFragment.onActivityResult(requestCode, resultCode, data);
        break;
    default:
        break;
    }
    
}
    @Override
    public void onResume(){
        if(myVisitFragment!=null){
            // On every resume the own-visits page gets the host activity's current intent, before
            // super.onResume runs.
            myVisitFragment.onNewIntent(getActivity().getIntent());
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
