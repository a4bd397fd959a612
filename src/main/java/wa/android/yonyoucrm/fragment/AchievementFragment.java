/*
 * Shows a row of tappable titles for performance views and draws the selected view's data in an
 * embedded HTML page. onCreateView builds the handler and views, then initData asks
 * AchievementDataProvider for the title list. The handler's message 0 builds the title row and
 * requests data for the first tab. Message 1 caches that data and passes it to initWebView, which
 * injects it into the page. getTotalAchievements reads the cache before asking the server, and a
 * person picked in PersonnalListActivity makes it reload the current tab for those users without
 * the cache.
 */
package wa.android.yonyoucrm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import wa.android.bitmap.utls.ACache;
import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.crm.object.activity.PersonnalListActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.util.PermissionUtils;
import wa.android.signin.data.ParamItemVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.dataprovider.AchievementDataProvider;
import wa.android.yonyoucrm.h5.proxy.Html5Proxy;
import wa.android.yonyoucrm.h5.services.JSServiceUtils;
import wa.android.yonyoucrm.h5.services.OnActivityResultForJS;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.vo.AchievementType;
import wa.android.yonyoucrm.vo.AchievementVO;
import wa.android.yonyoucrm.vo.TotalAchievements;

public class AchievementFragment extends Fragment implements View.OnClickListener {
    private HorizontalScrollView scrollView;//滑动条
    private LinearLayout indicator;//视图选择
    /**
     * Tab names, indexed like achievement.getAchievement() and like the children of indicator.
     */
    private String[] titles;
    private DisplayMetrics dm;
    /**
     * Index of the selected tab; the cache key, the stale-reply check, getCurItemX and the person
     * button all read it.
     */
    private int curPosition;
    private IWebview webView;
    private LinearLayout htmlview;
    private ImageView navRefresh;//刷新
    private ImageView personButton;//人员选择
    /**
     * The same local page is loaded for every tab; only the injected script data differs.
     */
    private static final String sURL = "file:///android_asset/achievement/index.html";
    private Map<Integer, OnActivityResultForJS> resultJSServiceMaps;
    private ACache cache;//缓存
    private LoadingDialog progressDlg;
    private LinearLayout rootView;

    /**
     * Items of the shown result, created at the end of initData; initWebView refills it and hands
     * it to the page's deliverContext.
     */
    List<AchievementVO> deliverList;
    /**
     * Cache key prefix; the tab id is appended for the data entry, and "overtime" is appended
     * after that for its expiry entry.
     */
    private String storage_key_pr;
    private ArrayList<FuncVO> funcList;
    private AchievementType achievement;
    TotalAchievements totalAchievements;
    String pk_org;
    String userCode;
    private List<FunInfoVO> funInfoVOList;
    private String orgid;
    /**
     * Persons returned by the picker; null or empty means the user's own data, the only case that
     * is cached.
     */
    private ArrayList<String> userList;
    private Handler handler;

    public static final int REQUEST_FALSE = -1;
    public static final int REQUEST_FAILED = -50;
    private static final int SELECT_PERSON = 2;

    /**
     * Message 0 carries the tab list, 1 the data for one tab, REQUEST_FAILED a server error text;
     * REQUEST_FALSE (a reply that could not be read) and -10 (no reply) only close the progress.
     */
    private void initHandler() {
        // The Handler is created with no Looper argument, so it runs on the thread that calls
        // initHandler, which is the UI thread in onCreateView.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        achievement = (AchievementType) msg.obj;
                        // The array size comes from the reply, so it always has exactly one slot
                        // per returned item.
                        titles = new String[achievement.getAchievement().size()];
                        for (int i = 0; i < achievement.getAchievement().size(); i++) {
                            titles[i] = achievement.getAchievement().get(i).getName();
                        }

                        //设置滑动条视图选项卡
                        curPosition = 0;
                        generateTitleView(0);
                        scrollView.smoothScrollTo(getCurItemX(), 0);

                        progressDlg.dismiss();

                        //获取数据内容
                        if (titles.length > 0) {
                            // With no tabs, nothing more is requested and the page area stays as
                            // it was.
                            getTotalAchievements(0);
                        }
                        break;
                    case 1:
                        totalAchievements = (TotalAchievements) msg.obj;
                        // The tab id travels in the message bundle under "achievementid"; the case
                        // below compares it with the selected tab.
                        String id = msg.getData().getString("achievementid");
                        if (userList == null || userList.size() == 0) {
                            // The key is built from the requested tab's id, which the reply
                            // carries, so a reply that arrives after a tab switch stays its own.
                            String key = storage_key_pr + id;
                            // Both entries are replaced together; the "overtime" value is later
                            // compared with the current time in seconds as an expiry.
                            cache.remove(key);
                            cache.remove(key + "overtime");

                            cache.put(key, totalAchievements);
                            cache.put(key + "overtime", totalAchievements.getOvertime());
                        }

                        // A reply for a tab that is no longer selected is not shown.
                        if (TextUtils.equals(id, achievement.getAchievement().get(curPosition).getId())) {
                            initWebView();
                        }
                        progressDlg.dismiss();
                        break;
                    case REQUEST_FAILED://后台异常提示
                        progressDlg.dismiss();
                        // On a server error the old page is dropped, so stale data is not left on
                        // screen under the error toast.
                        htmlview.removeAllViews();
                        ToastUtil.toast(getActivity(), (String) msg.obj);
                        break;
                    case REQUEST_FALSE:
                    case -10:
                        progressDlg.dismiss();
                        break;
                }
            }
        };
    }

    /**
     * A new embedded page is built on each call. When the data and type are both non-empty, a type
     * variable is appended to the script, and this changes totalAchievements itself. In the -1
     * callback the page is attached hidden and the script is run. In the 1 callback the page is
     * made visible and deliverContext gets deliverList as JSON.
     */
    private void initWebView() {
        deliverList.clear();
        deliverList.addAll(totalAchievements.getAchievementitems());
        // The previous page is removed before the new one is attached, so only one page is ever in
        // htmlview.
        htmlview.removeAllViews();

        if (totalAchievements.getData() != null && !"".equals(totalAchievements.getData()) && totalAchievements.getType() != null && !"".equals(totalAchievements.getType())) {
            String jsStr = totalAchievements.getData() + "var type = \"" + totalAchievements.getType() + "\";";
            totalAchievements.setData(jsStr);
        }
        webView = SDK.createWebview(this.getActivity(), sURL, Html5Proxy.generateWebAppid(sURL), new IWebviewStateListener() {
            @Override
            public Object onCallBack(int pType, Object pArgs) {
                switch (pType) {
                    case -1:
                        IWebview view = (IWebview) pArgs;
                        view.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                        SDK.attach(htmlview, (IWebview) pArgs);
                        ((IWebview) pArgs).loadUrl("javascript:" + totalAchievements.getData());
                        break;
                    case 1:
                        webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        try {
                            Object deliverObj = JSServiceUtils.transform(deliverList);
                            // If conversion fails the exception is only printed, and the page
                            // stays visible without the item list.
                            webView.obtainWebview().loadUrl("javascript:deliverContext(" + deliverObj.toString() + ")");
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return null;
            }
        });
        final WebView webviewInstance = webView.obtainWebview();
        // Back first steps back through the page's history; when there is none the listener
        // returns false, so the key goes on to the activity.
        webviewInstance.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handle = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && webviewInstance.canGoBack()) {
                    webviewInstance.goBack();
                    handle = true;
                }
                return handle;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new view starts with no chosen persons, so the cache is used again.
        userList = null;
        resultJSServiceMaps = new HashMap<Integer, OnActivityResultForJS>();
        rootView = (LinearLayout) inflater.inflate(R.layout.achievement_fragment, null);

        cache = ACache.get(getActivity());
        progressDlg = new LoadingDialog(getActivity());
        // 设置加载提示文字
        progressDlg.setMessage(getResources().getString(R.string.dataLoading));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        // Setup runs only if the storage permission check passes; otherwise the layout is returned
        // with no handler, views or data.
        if (PermissionUtils.checkPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", true)) {
            // The order matters: initData starts a request that posts to handler, and the replies
            // use the views that initView looks up.
            initHandler();
            initView(rootView);
            initData();
        }
        return rootView;

    }

    private void initData() {

        orgid = Constants.getOrgId(getActivity());
        userCode = PreferencesUtil.readPreference(getActivity(), "USER_NAME");
        pk_org = PreferencesUtil.readPreference(getActivity(), "ORGID");
        // Example: server "S", org "O", user "U" give "dsmS_O_U"; for tab id "7" the keys are
        // "dsmS_O_U7" and "dsmS_O_U7overtime".
        storage_key_pr = "dsm" + CommonServers.getServerAddress(getActivity()) + "_" + pk_org + "_" + userCode;

        funcList = FuncVO.getFuncList("bottom_bar", getActivity());
        funInfoVOList = new ArrayList<FunInfoVO>();

        // Only the first bottom-bar function with code "M20" is kept, so funInfoVOList holds at
        // most one entry and is empty if there is none.
        for (FuncVO funcVO : funcList) {


            if (!funcVO.getCode().equals("M20")) {
                continue;
            }
            FunInfoVO funInfoVO = new FunInfoVO();
            funInfoVO.setName(funcVO.getName());
            funInfoVO.setBnstype(funcVO.getBnstype());
            funInfoVO.setFuncode(funcVO.getCode());
            funInfoVO.setOrgid(orgid);
            funInfoVO.setWinid(funcVO.getwInid());
            funInfoVOList.add(funInfoVO);
            break;
        }
        //获取数据组选项卡
        getAchievements();

        deliverList = new ArrayList<AchievementVO>();
    }

    private void initView(View rootView) {

        //标题两端按钮
        personButton = (ImageView) rootView.findViewById(R.id.person);
        personButton.setOnClickListener(this);
        // The person button is hidden, but its click listener is still set.
        personButton.setVisibility(View.GONE);
        navRefresh = (ImageView) rootView.findViewById(R.id.refresh);
        navRefresh.setOnClickListener(this);


        //指标选择视图定义
        indicator = (LinearLayout) rootView.findViewById(R.id.indicator);
        htmlview = (LinearLayout) rootView.findViewById(R.id.htmlview);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollview);
        dm = new DisplayMetrics();

    }

    /**
     * Rebuilds one TextView per title and highlights the one at position. The indicator is sized
     * to the sum of the measured widths, or to at least dm.widthPixels, with a height of 40dp.
     */
    public void generateTitleView(int position) {

        // With zero titles the old row is not cleared.
        if (titles.length > 0) {
            indicator.removeAllViews();// 清空内容
        }
        int count = titles.length;//获取数组大小
        int allWidth = 0;
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,// 宽度自适应
                    LinearLayout.LayoutParams.MATCH_PARENT);// 高度填满
            // The 20dp gap before each title is the same 20dp that getCurItemX adds per gap.
            lp.setMargins(dip2Px(20), 0, 0, 0);// 间隔
            tv.setPadding(2, 0, 2, 0);// 设置内边距
            tv.setGravity(Gravity.CENTER);// 设置对齐方式

            if (i == position) {// 选中项
                tv.setTextColor(Color.parseColor("#f7b517"));
                tv.setBackgroundResource(R.drawable.bg_top2);
            } else {
                tv.setTextColor(Color.BLACK);
            }

            tv.setText(titles[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);// 设置文本字体
            tv.setLayoutParams(lp);
            // 设置点击事件
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing.
                    if (finalI != curPosition) {
                        curPosition = finalI;//记录当前值
                        updateIndicator(finalI);//刷新当前状态
                        scrollView.smoothScrollTo(getCurItemX(), 0);
                    }
                }
            });
            indicator.addView(tv);
            allWidth += (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, tv.getWidth(), dm)
                    + (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        }

        int widthPixels = dm.widthPixels;
        if (allWidth < widthPixels) {// 如果总长度小于屏幕宽度，那么设置总宽度为屏幕宽度
            allWidth = widthPixels;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                allWidth, dip2Px(40));
        indicator.setLayoutParams(params);

    }

    /**
     * Resets every title to black with no background, highlights finalI, then reloads that tab's
     * data.
     */
    private void updateIndicator(int finalI) {
        for (int i = 0; i < titles.length; i++) {// 遍历给所有标题设默认的背景色和颜色
            TextView child = (TextView) indicator.getChildAt(i);
            child.setTextColor(Color.parseColor("#000000"));
            child.setBackgroundResource(0);
        }
        TextView child = (TextView) indicator.getChildAt(finalI);
        child.setTextColor(Color.parseColor("#f7b517"));
        indicator.getChildAt(finalI).setBackgroundResource(R.drawable.bg_top2);

        //重新刷新视图内容
        getTotalAchievements(finalI);
    }

    /*
     * 注册Activity处理
     */
    public void rigisterActivityResult(int requestCode, OnActivityResultForJS onActivityResultForJS) {
        // Stores the callback by request code; a later call with the same code replaces the
        // earlier one.
        resultJSServiceMaps.put(requestCode, onActivityResultForJS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PERSON:
                switch (resultCode) {
                    case 101://人员结构树
                        userList = data.getStringArrayListExtra("userlist");
                        getTotalAchievements(curPosition);
                        break;
                }
                break;
        }
    }

    /*
     * 数据组选项卡获取
     */
    private void getAchievements() {
        // The dialog is dismissed by whichever handler message answers this request.
        progressDlg.show();
        // The host activity is cast to BaseActivity, so the fragment must live in one.
        AchievementDataProvider achievementDataProvider = new AchievementDataProvider(((BaseActivity) getActivity()), handler);
        achievementDataProvider.getAchievements(funInfoVOList, null);

    }

    /*
     * 数据视图获取
     */
    private void getTotalAchievements(int position) {
        progressDlg.show();
        if (userList == null || userList.size() == 0) {
            //判断缓存内容
            String key = storage_key_pr + achievement.getAchievement().get(curPosition).getId();
            long currTime = System.currentTimeMillis();
            String overtime = cache.getAsString(key + "overtime");
            if (overtime != null && currTime / 1000 < Long.parseLong(overtime)) {
                totalAchievements = (TotalAchievements) cache.getAsObject(key);
                initWebView();//刷新WEBVIEW
                progressDlg.dismiss();
                return;
            }

        }

        //获取内容
        AchievementDataProvider achievementDataProvider = new AchievementDataProvider(((BaseActivity) getActivity()), handler);
        achievementDataProvider.getTotalAchievements(achievement.getAchievement().get(position).getId(), userList, funInfoVOList, null);
    }


    /**
     * 获得当前条目距离左侧的距离
     */
    public int getCurItemX() {
        int curX = 0;
        for (int i = 0; i < curPosition; i++) {
            //指标宽度
            curX += indicator.getChildAt(i).getMeasuredWidth();
        }
        return curX + (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, dm) * (curPosition - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh://刷新
                // Refreshing reloads the title list, so the view goes back to the first tab.
                getAchievements();
                break;
            case R.id.person://人员选择
                // The picker allows multiple selection only if the selected tab has a
                // "personmultiselect" parameter with the value "Y". The first matching parameter
                // decides.
                boolean isMultiSelected = false;
                if (achievement != null && achievement.getAchievement() != null) {
                    AchievementVO achievementVO = achievement.getAchievement().get(curPosition);
                    if (achievementVO != null && achievementVO.getParamitemlist() != null) {
                        for (ParamItemVO paramItem : achievementVO.getParamitemlist()) {
                            if ("personmultiselect".equals(paramItem.getParamid())) {
                                if ("Y".equals(paramItem.getParamvalue())) {
                                    isMultiSelected = true;
                                }
                                break;
                            }
                        }
                    }
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), PersonnalListActivity.class);
                intent.putExtra("title", "部门人员");
                intent.putExtra("ismultiselected", isMultiSelected);
                // Expects initData to have found the M20 entry, since get(0) is read here.
                intent.putExtra("funcode", funInfoVOList.get(0).getFuncode());
                intent.putStringArrayListExtra("userlist", userList);
                startActivityForResult(intent, SELECT_PERSON);
                break;
        }
    }

    /**
     * Rounds half up. Example: 20 dip at density 1.5 is 30.5, which becomes 30; at density 2.75 it
     * is 55.5, which becomes 55.
     */
    private int dip2Px(float dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
