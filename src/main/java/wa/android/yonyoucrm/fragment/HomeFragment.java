/*
 * Runs the home tab: a grid of configured functions, a banner carousel above it, and a router that
 * opens the right screen for each tapped function. Banner data moves from BannerCache to
 * HomeBannerProvider to mhandler to downLoadBannerList, and then to reloadBannerList. BannerCache
 * is read first, and when it is expired or incomplete the provider fetches a list and posts it to
 * mhandler. Images come either through ImageLoader (extranet) or through PictureByUrlProvider with
 * Base64 pictures (intranet), and once they are ready reloadBannerList swaps the carousel
 * contents. mBannerList holds banner URLs in server order and the image views are built in that
 * order, so carousel click positions map back to BannerVO entries. Grid taps and child-dialog
 * picks both go through itemClick, which tries a configured URL first and then the function code.
 */
package wa.android.yonyoucrm.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.stat.StatService;
import com.yonyou.summersdk.SummerOpenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.Contacts.activity.PhoneBookListActivity;
import wa.android.Contacts.data.PictureFromUrlVO;
import wa.android.basern.BaseReactContainerActivity;
import wa.android.common.AppConfig;
import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.actiontrack.ActionTrackActivity;
import wa.android.crm.activity.CRMSettingActivity;
import wa.android.crm.agentorder.activity.AgentOrderListActivity;
import wa.android.crm.attachment.LocalAttchmentActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.forecast.activity.NumForecastActivity;
import wa.android.crm.forecast.activity.SucessForecastActivity;
import wa.android.crm.forecast.activity.TransForecastActivity;
import wa.android.crm.funl.activity.FunlActivity;
import wa.android.crm.inquire.activity.InvListActivity;
import wa.android.crm.miniemail.activity.MiniEmailListActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.opportunity.activity.BOObjectListActivity;
import wa.android.crm.opportunity.data.BOAction;
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.crm.schedule.activity.EventListActivity;
import wa.android.crm.surround.SurroundActivity;
import wa.android.libs.cache.CacheUtils;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.UrlVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.dragablegrid.MenuItemVO;
import wa.android.libs.poll.WAPollConfigUtil;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.nc631.message.activity.NotifyMsgListActivity;
import wa.android.nc631.message.dataprovider.PictureByUrlProvider;
import wa.android.task.activity.V63TaskListGroupActivity;
import wa.android.transaction.util.ImageLoaderIniter;
import wa.android.uniteentrance.data.AppItemVO;
import wa.android.uniteentrance.util.AppJumpUtil;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.AnnounceActivity;
import wa.android.yonyoucrm.activity.ReportFormActivity;
import wa.android.yonyoucrm.activity.ReportFormAssembleActivity;
import wa.android.yonyoucrm.adapter.HomeGridAdapter;
import wa.android.yonyoucrm.data.HomeHeaderDataProvider;
import wa.android.yonyoucrm.dataprovider.HomeBannerProvider;
import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.h5.fragment.Html5View;
import wa.android.yonyoucrm.h5.manager.JSPagesManager;
import wa.android.yonyoucrm.h5.util.JSServiceBroadcastReceiver;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.yonyoucrm.view.CustomCarouselView;
import wa.android.yonyoucrm.view.HeaderGridView;
import wa.android.yonyoucrm.view.ReportFormAssembleDialog;
import wa.android.yonyoucrm.vo.BannerListVO;
import wa.android.yonyoucrm.vo.BannerVO;

/**
 * Also acts as the grid's item-click listener, so grid positions are resolved against gridList,
 * the same list handed to homeGridAdapter.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Public so callers can reach the adapter; updateFunListCorner calls notifyDataSetChanged on
     * it after changing badges on the shared FuncVO objects.
     */
    public HomeGridAdapter homeGridAdapter;
    public static final int ACTIVITY_REQUEST_SETTING = 1;
    private LayoutInflater inflater;
    private JSServiceBroadcastReceiver mJSServiceReceiver;

    private TextView all_num1;
    private TextView plan_num1, plan_num2;
    private TextView complete_num1, complete_num2;
    private Typeface typeFace;
    /**
     * Completion ratios shown by the pie pages: added/planned customers and completed/planned
     * visits, or the raw count when the plan is zero.
     */
    private float rate1 = 0, rate2 = 0;
    /**
     * Local asset page loaded into both pie WebViews after rateData has been defined through a
     * javascript: URL.
     */
    private static final String url = "file:///android_asset/pie/pie/index.html";
    private WebView webView1, webView2;
    private ViewPager homeHeader;
    private CustomCarouselView mHomeCarousel;
    /**
     * Image banner views, kept in the same order as mBannerList so a carousel position indexes
     * mBannerListVO's banners.
     */
    private List<View> mTempBannerList = Collections.synchronizedList(new ArrayList<View>());
    /**
     * Web banners built in initHeaderView1 from header_list; reloadBannerList always places them
     * after the image banners.
     */
    private List<View> mTempBannerWebList = Collections.synchronizedList(new ArrayList<View>());
    private LoadingDialog dialog;
    /**
     * Copy of the main_list functions; onItemClick indexes it by grid position and
     * updateFunListCorner is a no-op while it is null.
     */
    private ArrayList<FuncVO> gridList;
    private ArrayList<FuncVO> headerList;
    private ArrayList<View> viewList;
    private HomeHeaderDataProvider hhdp;

    private BannerCache mBannerCache;
    private BannerListVO mBannerListVO = null;
    private ArrayList<String> mBannerList = new ArrayList<String>();
    private ImageLoader mImgLoader;
    private DisplayImageOptions mDisplayImageOptions;
    private HomeBannerProvider mHomeBannerProvider;
    /**
     * Number of ImageLoader callbacks (success or failure) received in the current extranet load;
     * compared with mTempBannerList's size to decide when to reload.
     */
    private int mBannerLoadCount;
    /**
     * True while the carousel shows only the shell placeholder, which makes carousel clicks do
     * nothing; reloadBannerList sets it back to false.
     */
    private boolean mIsBannerDefault;
    private View rootView;
    private int width;
    private HomeHeaderAdapter mHomeHeaderAdapter;

    public static final int GET_COMPLETE_RATE_OK = 0;
    public static final int HANDLER_ACTIONLIST = 20;//查询功能权限

    /**
     * Receives results from HomeBannerProvider and PictureByUrlProvider on the main thread; every
     * message first dismisses the loading dialog shown in onCreateView.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                // An error text is shown only when the message carries one.
                case -1:
                    if (msg.obj != null) {
                        ToastUtil.toast(getActivity(), msg.obj.toString());
                    }
                    break;
                // Stores the map in completeRate and merges its URL list into mBannerList; the
                // images are fetched only when at least one URL is known.
                case GET_COMPLETE_RATE_OK://获取banner
                    completeRate = (HashMap<String, Object>) msg.obj;
                    if (completeRate.containsKey("bannerlist")) {
                        ArrayList<String> tempList = (ArrayList<String>) completeRate.get("bannerlist");
                        mBannerList.addAll(tempList);
                    }
                    if (!mBannerList.isEmpty()) {
                        downLoadBannerList();
                    }
                    break;
                case 1:
                    Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                // Intranet pictures have arrived: they are persisted together with the current
                // list, then painted onto the placeholders that downLoadBannerList created (update
                // = true).
                case 2:
                    PictureFromUrlVO picFromUrlVO = (PictureFromUrlVO) msg.obj;
                    mBannerCache.tempBannerCache(
                            getActivity(),
                            mBannerListVO,
                            picFromUrlVO);
                    createBannerImgViewFromIntranet(picFromUrlVO, true);
                    break;
                // Only the first entry of the exception's message list is shown; the map must
                // carry an "exception" entry.
                case 4:
                    Map mapexcept = (Map) msg.obj;
                    ExceptionEncapsulationVO exception = (ExceptionEncapsulationVO) mapexcept.get("exception");
                    Toast.makeText(getActivity(),
                            (CharSequence) exception.getMessageList().get(0), Toast.LENGTH_SHORT).show();
                    break;
                // Same as above, but reads the flag-message list of the "flagexception" entry.
                case 5:
                    Map mapflage = (Map) msg.obj;
                    ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapflage.get("flagexception");
                    Toast.makeText(getActivity(),
                            (CharSequence) exflge.getFlagmessageList().get(0), Toast.LENGTH_SHORT).show();
                    break;
                // Banner list response. Example: cached version "3" and server version "3" keep
                // the cached list with the server's expire; server version "4" replaces it with
                // the server list.
                case 10:
                    Map<String, Object> map = (HashMap<String, Object>) msg.obj;
                    if (map.containsKey("bannerlist")) {
                        BannerListVO bannerListVO = (BannerListVO) map.get("bannerlist");
                        if (mBannerCache.isUpdatePicData(bannerListVO.getVersion())) {
                            mBannerListVO = bannerListVO;
                        } else {
                            // The cached list is kept, with the server's new expire.
                            mBannerCache.getBannerListVO().setExpire(bannerListVO.getExpire());
                            mBannerListVO = mBannerCache.getBannerListVO();
                        }

                        // Rebuilt from the chosen list so URL positions match BannerVO positions;
                        // the carousel click handler relies on this.
                        mBannerList.clear();
                        for (BannerVO bannerVO : mBannerListVO.getBannerList()) {
                            mBannerList.add(bannerVO.getUrl());
                        }
                        if (!mBannerList.isEmpty()) {
                            downLoadBannerList();
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Last map received with message 0; updateWebView reads its count keys from it.
     */
    private HashMap<String, Object> completeRate;

    /**
     * Fills the count labels and computes both ratios. Every key must be present with numeric
     * text, or toString/parseFloat will throw. Example: planaddcustnum 4 and curraddedcustnum 3
     * give rate1 = 0.75; planaddcustnum 0 and curraddedcustnum 2 give rate1 = 2.
     */
    private void updateWebView() {
        complete_num1.setText(completeRate.get("curraddedcustnum").toString());
        all_num1.setText(completeRate.get("allcustnum").toString());
        plan_num1.setText(completeRate.get("planaddcustnum").toString());
        plan_num2.setText(completeRate.get("planvisitcustnum").toString());
        complete_num2.setText(completeRate.get("completedvisitcustnum").toString());
        if ((Float.parseFloat(completeRate.get("planaddcustnum").toString()) != 0))
            rate1 = Float.parseFloat(completeRate.get("curraddedcustnum").toString())
                    / Float.parseFloat(completeRate.get("planaddcustnum").toString());
        else
            rate1 = Float.parseFloat(completeRate.get("curraddedcustnum").toString());
        if ((Float.parseFloat(completeRate.get("planvisitcustnum").toString()) != 0))
            rate2 = Float.parseFloat(completeRate.get("completedvisitcustnum").toString())
                    / Float.parseFloat(completeRate.get("planvisitcustnum").toString());
        else
            rate2 = Float.parseFloat(completeRate.get("completedvisitcustnum").toString());
        // The same pie page serves both header views; only the rateData value defined before the
        // load differs.
        webView1.loadUrl("javascript: var rateData = " + rate1 + ";");
        webView1.loadUrl(url);
        webView2.loadUrl("javascript: var rateData = " + rate2 + ";");
        webView2.loadUrl(url);
    }

    /**
     * Builds the view once and keeps it in rootView; later calls reuse it, so banner and grid
     * state survive tab switches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // An Android view can have only one parent, so the cached root is detached from its old
        // container before it is returned for re-adding.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            this.inflater = inflater;
            // Stays visible until mhandler receives a message or cached or intranet pictures are
            // applied in createBannerImgViewFromIntranet.
            dialog = new LoadingDialog(getActivity());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
            // Offers to turn on push polling when the per-app preference is empty or "false".
            // Dismissing with the negative button leaves it unchanged, so the prompt comes back
            // the next time the view is built.
            String value = PreferencesUtil.readPreference(getActivity(), AppConfig.getAppId() + "PollConfig");
            if ("".equals(value) || "false".equals(value)) {
                AlertDialog.Builder pushBuilder = new AlertDialog.Builder(getActivity());
                pushBuilder.setMessage("开启Push通知");
                pushBuilder.setPositiveButton("开启", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preference is written before the service start, and reset to "false"
                        // if starting throws, so it reflects the outcome.
                        PreferencesUtil.writePreference(getActivity(), AppConfig.getAppId() + "PollConfig", "true");
                        try {
                            WAPollConfigUtil.setServiceRunning(getActivity(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(
                                    getActivity(),
                                    "开启Push通知失败,请去设置界面再次开启", Toast.LENGTH_SHORT).show();
                            PreferencesUtil.writePreference(getActivity(), AppConfig.getAppId() + "PollConfig", "false");
                        }
                    }
                });
                pushBuilder.setNegativeButton("好", null);
                pushBuilder.setCancelable(true);
                pushBuilder.show();
            }

            viewList = new ArrayList<View>();
            typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/System San Francisco Display Thin.ttf");
            rootView = inflater.inflate(R.layout.home_fragment, null);
            homeHeader = (ViewPager) rootView.findViewById(R.id.home_header);
            HeaderGridView gridView = (HeaderGridView) rootView.findViewById(R.id.grid);
            ArrayList<FuncVO> funcList = FuncVO.getFuncList("main_list", getActivity());
            FuncVO.getFuncList("bottom_bar", getActivity());

            // A separate list with the same FuncVO objects; badge updates change those objects, so
            // they show through the adapter.
            gridList = new ArrayList<>();
            for (FuncVO f : funcList) {
                gridList.add(f);
            }
            headerList = FuncVO.getFuncList("header_list", getActivity());

            // The screen width in pixels lets HomeGridAdapter size its cells.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = (int) metrics.widthPixels;
            homeGridAdapter = new HomeGridAdapter(gridList, getActivity(), width);
            gridView.setAdapter(homeGridAdapter);
            gridView.setSelector(getResources().getDrawable(R.drawable.gpsbtn_selector));
            gridView.setOnItemClickListener(this);
            gridView.setFocusable(false);

            // 初始化
            mHomeCarousel = (CustomCarouselView) rootView.findViewById(R.id.home_carousel);
            mHomeCarousel.setFocusable(true);
            mHomeCarousel.setFocusableInTouchMode(true);
            mHomeCarousel.requestFocus();
            mHomeCarousel.setDelay(4000);
            mHomeCarousel.setPeriod(4000);
            // Responses are posted to mhandler, where message 10 carries the banner list.
            mHomeBannerProvider = new HomeBannerProvider((BaseActivity) getActivity(), mhandler);
            // 添加banner落地
            initHeaderView1();
            // Three cases. An expired or unparseable cache refetches and sends its version. A
            // valid cache holding both the list and pictures is shown with no network call.
            // Anything else is cleared and refetched with an empty version, so any non-empty
            // server version counts as new.
            this.mBannerCache = new BannerCache(getActivity());
            if (mBannerCache.isExpire()) {
                mHomeBannerProvider.getBannerList(mBannerCache.getVersion(), null);
            } else if (mBannerCache.getBannerListVO() != null && mBannerCache.getPictureFromUrlVO() != null) {
                mBannerListVO = mBannerCache.getBannerListVO();

                mBannerList.clear();
                for (BannerVO bannerVO : mBannerListVO.getBannerList()) {
                    mBannerList.add(bannerVO.getUrl());
                }
                // update = false creates new image views, because no placeholders exist on this
                // path.
                createBannerImgViewFromIntranet(mBannerCache.getPictureFromUrlVO(), false);
            } else {
                mBannerCache.reset();
                mHomeBannerProvider.getBannerList(mBannerCache.getVersion(), null);
            }
        }
        return rootView;
    }

    /**
     * The carousel runs only while the fragment is visible; onPause stops it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHomeCarousel.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHomeCarousel.stop();
    }

    @Override
    public void onStop() {

        super.onStop();
    }
    /**
     * Unregisters the receiver registered in initHeaderView1, so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeCarousel.stop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mJSServiceReceiver);
    }

    /**
     * 更新功能角标
     */
    public void updateFunListCorner(ArrayList<Map<String, String>> badgeList) {
        // gridList is null until the view was created (a push launch opens another tab first).
        if (badgeList != null && badgeList.size() > 0 && gridList != null) {
            for (Map<String, String> map : badgeList) {
                for (FuncVO funcVO : gridList) {
                    if (map.get("code").equals(funcVO.getCode())) {
                        String count = map.get("count");
                        try {
                            // Counts above 99 show "99+", as on the bottom bar, and zero or negative
                            // counts clear the badge. Non-numeric counts are kept as they are.
                            if (Integer.parseInt(count) > 99) {
                                count = "99+";
                            } else if (Integer.parseInt(count) <= 0) {
                                count = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        funcVO.setBadge(count);
                    }
                }
            }
            // Called once after all maps are applied, rather than once per matched function.
            homeGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a single-page header pager whose page comes from createHeaderView1, served by
     * HomeHeaderAdapter from viewList.
     */
    private void initHeaderView() {
        homeHeader.setOffscreenPageLimit(0);
        viewList.clear();
        View view1 = createHeaderView1();
        viewList.add(0, view1);
        mHomeHeaderAdapter = new HomeHeaderAdapter();
        homeHeader.setAdapter(mHomeHeaderAdapter);
    }

    /**
     * Prepares the carousel: listens for local "summer" broadcasts that open SummerOpenActivity,
     * and builds one web banner per header_list entry, falling back to a shell image.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initHeaderView1() {
        Handler receiverHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // A broadcast with what 1 carries a map; an empty or missing "params" entry is
                    // ignored.
                    case 1: {
                        @SuppressWarnings("unchecked")
                        Map<String, String> intentItems = (Map<String, String>) msg.obj;
                        String params = intentItems.get("params");
                        if (params != null && !"".equals(params)) {
                            StatService.trackCustomKVEvent(HomeFragment.this.getContext(), "SummerClick", null);
                            Intent intent = new Intent(getActivity(),
                                    SummerOpenActivity.class);
                            intent.putExtra("id", SavedLoginConfig.getInstance(getActivity()).getUserId());
                            intent.putExtra("params", params);
                            startActivity(intent);
                        }
                    }
                    break;
                    default:
                        break;
                }

                // Returning false lets the Handler's own handleMessage run after this callback, as
                // the Handler.Callback contract defines.
                return false;
            }
        });
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());


        mJSServiceReceiver = new JSServiceBroadcastReceiver(receiverHandler);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wa.android.yonyoucrm.service.summer");

        lbm.registerReceiver(mJSServiceReceiver, intentFilter);

        UrlVO urlVO = null;
        this.mTempBannerList.clear();
        this.mTempBannerWebList.clear();
        // Each header entry adds at most one view, from its first UrlVO; a non-null list must have
        // at least one element. A "h5+:" URL becomes an Html5View with the prefix removed by
        // substring(4); any other URL loads in a transparent WebView.
        for (int i = 0; i < headerList.size(); i++) {
            List<UrlVO> urlVOs = headerList.get(i).getUrlVos();
            if (urlVOs != null && urlVOs.get(0) != null) {
                urlVO = urlVOs.get(0);
                if (urlVO.getUrl().startsWith("h5+:")) {
                    Html5View html5View = new Html5View(getActivity(), urlVO.getUrl().substring(4));
                    this.mTempBannerWebList.add(html5View);
                } else {
                    WebView view = new WebView(getActivity());
                    view.setBackground(new ColorDrawable(0x00000000));
                    setWebViewConfig(view);
                    view.loadUrl(urlVO.getUrl());
                    this.mTempBannerWebList.add(view);
                }
            }
        }
        List<View> tempDefBannerList = new ArrayList<View>();
        // When no web banner could be built, a single shell image keeps the carousel non-empty and
        // marks it as default, so taps on it are ignored.
        if ((!this.mTempBannerWebList.isEmpty())) {
            tempDefBannerList.addAll(this.mTempBannerWebList);
        } else {
            mIsBannerDefault = true;
            //当外链取不到地址的时候，至少显示一个shell
            ImageView shellImgView = new ImageView(this.getActivity());
            shellImgView.setBackgroundResource(R.drawable.banner_bg_shell3);
            tempDefBannerList.add(shellImgView);
        }
        mHomeCarousel.stop();
        // Only ImageView pages open links. Position is used as an index into mBannerListVO's
        // banners, which works because image banners come first in reloadBannerList. A null list
        // or a position beyond it throws, and the catch below absorbs it.
        mHomeCarousel.init(tempDefBannerList, new CustomCarouselView.CustomCarouselClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                if ((view instanceof ImageView) && (!mIsBannerDefault)) {
                    try {
                        String url = mBannerListVO.getBannerList().get(position).getHyperlink();
                        if (url != null && !"".equals(url)) {
                            if (!TextUtils.isEmpty(url)) {
                                // The user id is inserted after the first marker form found,
                                // either "?usrcode=" or "&usrcode=". Example: "page?usrcode=&a=1"
                                // with user id U1 becomes "page?usrcode=U1&a=1".
                                if (url.indexOf("?usrcode=") != -1) {//用户ID替换
                                    url = url.replace(
                                            "?usrcode=",
                                            "?usrcode="
                                                    + SavedLoginConfig
                                                    .getInstance(getActivity())
                                                    .getUserId());
                                } else if (url.indexOf("&usrcode=") != -1) {//用户ID替换
                                    url = url.replace(
                                            "&usrcode=",
                                            "&usrcode="
                                                    + SavedLoginConfig
                                                    .getInstance(getActivity())
                                                    .getUserId());
                                }
                            }

                            StatService.trackCustomKVEvent(HomeFragment.this.getContext(), "SummerClick_banner", null);
                            // The banner page opens with a back button and nav bar and an empty
                            // title.
                            Intent intent = new Intent(getActivity(), WAWebViewActivity.class);
                            intent.putExtra(
                                    "url_leftbtn",
                                    "Y");
                            intent.putExtra(
                                    "url_navbar",
                                    "Y");
                            intent.putExtra("url_title",
                                    "");
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        mHomeCarousel.start();

    }

    /**
     * The file-server preference picks the loading path; any value other than "extranet" or
     * "intranet" loads nothing.
     */
    private void downLoadBannerList() {
        if ("extranet".equals(PreferencesUtil.readPreference(
                getActivity(), "fileserver")))    ///外网
        {
            // Empty or failing URIs fall back to the shell drawable, so every view gets a callback
            // and the load count can reach the list size.
            mDisplayImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.banner_bg_shell3)
                    .showImageOnFail(R.drawable.banner_bg_shell3).build();
            ImageLoaderIniter.ImageLoaderInit(this.getActivity());
            mImgLoader = ImageLoader.getInstance();
            mBannerLoadCount = 0;
            for (int idx = 0; idx < mBannerList.size(); idx++) {
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(this.getActivity());
                imageView.setLayoutParams(layoutParams);
                // New views are inserted at positions 0..n-1, ahead of any views already in the
                // list, so they stay in mBannerList order.
                this.mTempBannerList.add(idx, imageView);
                mImgLoader.displayImage(this.mBannerList.get(idx), imageView,
                        mDisplayImageOptions, new ImageLoadListenerImpl());
            }
        } else if ("intranet".equals(PreferencesUtil.readPreference(
                getActivity(), "fileserver")))    //内网
        {
            // A different version means new pictures: shell placeholders are created and filled
            // later through message 2. The same version reuses the cached pictures and only
            // persists the new expire.
            if (mBannerCache.isUpdatePicData(mBannerListVO.getVersion())) {
                for (int idx = 0; idx < mBannerList.size(); idx++) {
                    ImageView imageView = new ImageView(this.getActivity());
                    imageView.setBackgroundResource(R.drawable.banner_bg_shell3);
                    this.mTempBannerList.add(idx, imageView);
                }
                PictureByUrlProvider pictureByUrlProvider =
                        new PictureByUrlProvider(getActivity(), mhandler, 100);
                pictureByUrlProvider.getPictureByURL(this.mBannerList);
            } else {
                createBannerImgViewFromIntranet(mBannerCache.getPictureFromUrlVO(), false);
                mBannerCache.updateBannerCache(getActivity(), mBannerListVO.getExpire());
            }

        }

    }

    /**
     * Shows image banners first and web banners after them, and clears the default flag so image
     * taps open links; with no views at all the carousel is left as it is.
     */
    private void reloadBannerList() {
        if (!(this.mTempBannerList.isEmpty()) || !(this.mTempBannerWebList.isEmpty())) {
            List<View> tempList = new ArrayList<View>();
            tempList.addAll(this.mTempBannerList);
            tempList.addAll(this.mTempBannerWebList);
            mIsBannerDefault = false;
            mHomeCarousel.stop();
            mHomeCarousel.update(tempList);
            mHomeCarousel.start();
        }
    }

    /**
     * Each ParamItem pairs a banner URL (id) with a Base64 image (value), and the URL's index in
     * mBannerList gives its slot. Example: mBannerList [a, b, c] and pictures for c then a. With
     * update set, placeholders 2 and 0 get the images; without it, new views for c and a are
     * inserted at 0 and 1.
     */
    private void createBannerImgViewFromIntranet(PictureFromUrlVO picFromUrlVO, boolean update) {
        if (picFromUrlVO != null) {
            try {
                List<ParamItem> list = picFromUrlVO.getPicurllist();
                if (list != null) {
                    int index = 0;
                    for (int idx = 0; idx < list.size(); idx++) {
                        ParamItem paramItem = list.get(idx);
                        byte[] data = Base64.decode(paramItem.getValue(), Base64.DEFAULT);
                        Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Drawable drawable = new BitmapDrawable(this.getResources(), bitMap);
                        int pos = mBannerList.indexOf(paramItem.getId());
                        // Pictures whose id is not a current banner URL are skipped.
                        if (pos >= 0) {
                            if (update) {
                                mTempBannerList.get(pos).setBackgroundDrawable(drawable);
                            } else {
                                ImageView imageView = new ImageView(this.getActivity());
                                imageView.setBackgroundDrawable(drawable);
                                this.mTempBannerList.add(index, imageView);
                                index++;
                            }
                        }
                    }
                    // Runs only when the list is non-null; an exception from decoding skips both
                    // the reload and the dialog dismissal.
                    reloadBannerList();
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the first header page and binds its count labels and pie WebView; it uses the
     * inflater field, so it needs onCreateView to have stored it.
     */
    private View createHeaderView1() {
        View view = inflater.inflate(R.layout.homeheader_1, null);
        plan_num1 = (TextView) view.findViewById(R.id.plan_num);
        complete_num1 = (TextView) view.findViewById(R.id.complete_num);
        all_num1 = (TextView) view.findViewById(R.id.all_num);
        webView1 = (WebView) view.findViewById(R.id.html_view);
        plan_num1.setTypeface(typeFace);
        complete_num1.setTypeface(typeFace);
        all_num1.setTypeface(typeFace);
        webView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWebViewConfig(webView1);
        return view;
    }

    /**
     * Second header page: visit counts and its own pie WebView, with no total-count label.
     */
    private View createHeaderView2() {
        View view = inflater.inflate(R.layout.homeheader_2, null);
        plan_num2 = (TextView) view.findViewById(R.id.plan_num);
        complete_num2 = (TextView) view.findViewById(R.id.complete_num);
        webView2 = (WebView) view.findViewById(R.id.html_view);
        plan_num2.setTypeface(typeFace);
        complete_num2.setTypeface(typeFace);
        webView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWebViewConfig(webView2);
        return view;
    }

    /**
     * Makes a WebView transparent, turns on JavaScript and DOM storage, and keeps link navigation
     * inside the view, since shouldOverrideUrlLoading returns false.
     */
    private void setWebViewConfig(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(40);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }




    /**
     * Routes a tapped function. A configured URL wins first (except for MEX10230), then exact code
     * matches, then codes containing "RF", "M21" or "M22", and finally the generic object list.
     * The first matching branch opens its screen. The function's code must be non-null.
     */
    public void itemClick(MenuItemVO item) {
        FuncVO func = (FuncVO) item;

        String orgid = Constants.getOrgId(getActivity());
        final FunInfoVO funInfo = new FunInfoVO();
        funInfo.setName(func.getName());
        funInfo.setBnstype(func.getBnstype());
        funInfo.setFuncode(func.getCode());
        funInfo.setOrgid(orgid);
        funInfo.setWinid(func.getwInid());

        /*配置了url的功能（MEX10230除外）按url打开*/
        if (func != null && func.getUrlVos() != null && func.getUrlVos().size() > 0 && !"MEX10230".equals(func.getCode())) {
            UrlVO urlVO = (UrlVO) func.getUrlVos().get(0);
            if (!TextUtils.isEmpty(urlVO.getUrl())) {
                // A "loadurl" parameter marks the URL as an application id. Only whitelisted ids
                // are launched, and any other id ends the click with no action.
                if (isApplication(urlVO)) {
                    if (validationJumpApps(urlVO)) {
                        AppJumpUtil appJumpUtil = new AppJumpUtil(getActivity());
                        AppItemVO appItemVO = func.createAppItem();


                        appJumpUtil.jumpIntent(appItemVO);
                    }
                    return;
                } else if (urlVO.getUrl().trim().startsWith("h5+")) {
                    Intent intent = new Intent(getActivity(), Html5Activity.class);
                    if (urlVO.getUrl().trim().equals("h5+")) {
                        intent.putExtra("url", JSPagesManager.getInstance(getActivity().getApplicationContext()).getUrl(func.getCode()));
                    } else if (urlVO.getUrl().trim().startsWith("h5+:http")) {//http
                        String url = urlVO.getUrl().substring(4);
                        intent.putExtra("url", url);
                    }
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(getActivity(), WAWebViewActivity.class);
                String url = urlVO.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (url.indexOf("?usrcode=") != -1) {//用户ID替换
                        url = url.replace("?usrcode=", "?usrcode="
                                + SavedLoginConfig.getInstance(getActivity()).getUserId());
                    } else if (url.indexOf("&usrcode=") != -1) {//用户ID替换
                        url = url.replace("&usrcode=", "&usrcode="
                                + SavedLoginConfig.getInstance(getActivity()).getUserId());
                    }
                }
                intent.putExtra("url", url);

                // Only the five known parameter ids are copied into the intent as extras; any
                // others are ignored.
                List<ParamItem> paramItems = ((UrlVO) func.getUrlVos().get(0)).getParamItems();
                if (paramItems != null) {
                    for (ParamItem paramItem : paramItems) {
                        if ("url_cache".equals(paramItem.getId())) {
                            intent.putExtra("url_cache", paramItem.getValue());
                        } else if ("url_cookie".equals(paramItem.getId())) {
                            intent.putExtra("url_cookie", paramItem.getValue());
                        } else if ("url_navbar".equals(paramItem.getId())) {
                            intent.putExtra("url_navbar", paramItem.getValue());
                        } else if ("url_title".equals(paramItem.getId())) {
                            intent.putExtra("url_title", paramItem.getValue());
                        } else if ("url_leftbtn".equals(paramItem.getId())) {
                            intent.putExtra("url_leftbtn", paramItem.getValue());
                        }
                    }
                }
                startActivity(intent);
                return;

            }
        }
        // Object list screens are told apart by objectType: CA330002→1, CA210002→2, CA330200→3,
        // CA010008→5, CA402000→7, CA213000→8, CA340020→9, and the fallback uses 6.
        if (func != null && func.getCode().equals("CA330002")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "1");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(), MajorObjectListActivity.class);
            startActivity(intent);
        }

        //商机
        else if (func != null && func.getCode().equals("CA210002")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "2");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }

        //联系人
        else if (func != null && func.getCode().equals("CA330200")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "3");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }
        //合同
        else if (func != null && func.getCode().equals("CA211010")) {
            // Contracts use objectType 4 but open BOObjectListActivity instead of the major object
            // list.
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "4");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    BOObjectListActivity.class);
            startActivity(intent);
        }
        //产品
        else if (func != null && func.getCode().equals("CA010008")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "5");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }
        //附件
        else if ("M02".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    LocalAttchmentActivity.class);
            startActivity(intent);
        }
        //消息
        else if (getResources().getString(R.string.message).equals(func.getName())
                || "M01".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(), NotifyMsgListActivity.class);
            startActivity(intent);
        }
        else if ("CA2120".equals(func.getCode())) {
            // Children flagged as removed are left out; choosing one calls itemClick again, so a
            // child is routed by the same rules.
            ArrayList<FuncVO> childListOG = func.getChildList();
            //过滤被删除的图标
            final ArrayList<FuncVO> childList = new ArrayList<FuncVO>();
            if (childListOG != null) {
                for (FuncVO fchild : childListOG) {
                    if (!fchild.isRemoved()) {
                        childList.add(fchild);
                    }
                }
            }
            if (childList.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                String[] items = new String[childList.size()];
                for (int i = 0; i < childList.size(); i++) {
                    items[i] = childList.get(i).getName();
                }

                builder.setAdapter(new ShowAdapter(childList), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FuncVO funcVO = childList.get(which);
                        itemClick(funcVO);
                    }
                });
                builder.show();
            } else {
                ToastUtil.toast(getActivity(), getResources().getString(R.string.set_in_setting));
            }
        }
        else if ("CA212010".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    SucessForecastActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }
        else if ("CA212020".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    TransForecastActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }
        else if ("CA212030".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    NumForecastActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }
        //今日事项
        else if ("CA340011".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    EventListActivity.class);
            // This screen reads the function info under "funInfoVO", not "funInfo".
            intent.putExtra("funInfoVO", funInfo);
            startActivity(intent);
        }
        else if ("CA211040".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    FunlActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }
        else if ("M05".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    wa.android.crm.surround.SurroundActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }
        //活动轨迹
        else if ("M04".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(), ActionTrackActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }
        //活动
        else if (func != null && func.getCode().equals("CA402000")) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "7");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }
        //代理商订单
        else if ("M06".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    AgentOrderListActivity.class);
            // Passes a fresh FunInfoVO that copies only the listed fields.
            FunInfoVO info = new FunInfoVO();
            info.setBnstype(funInfo.getBnstype());
            info.setFuncode(funInfo.getFuncode());
            info.setName(funInfo.getName());
            info.setOrgid(funInfo.getOrgid());
            info.setSubbnstype(funInfo.getSubbnstype());
            info.setWinid(funInfo.getWinid());
            intent.putExtra("funInfo", info);
            startActivity(intent);
        }
        //库存查询
        else if ("M07".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    InvListActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }
        //邮箱
        else if ("M08".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    MiniEmailListActivity.class);
            intent.putExtra("title", func.getName());
            startActivity(intent);
        }
        //线索
        else if (func != null && "CA213000".equals(func.getCode())) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "8");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }
        //任务管理
        else if (func != null && "M10".equals(
                func.getCode())) {
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.setClass(getActivity(),
                    V63TaskListGroupActivity.class);
            startActivity(intent);
        }
        //通讯录
        else if (func != null && "M16".equals(func.getCode())) {
            // The copy also maps objId to id and templateType to type for the phone book screen.
            Intent intent = new Intent();
            FunInfoVO info = new FunInfoVO();
            info.setBnstype(funInfo.getBnstype());
            info.setFuncode(funInfo.getFuncode());
            info.setId(funInfo.getObjId());
            info.setName(funInfo.getName());
            info.setOrgid(funInfo.getOrgid());
            info.setSubbnstype(funInfo.getSubbnstype());
            info.setType(funInfo.getTemplateType());
            info.setWinid(funInfo.getWinid());
            intent.putExtra("funInfo", info);
            intent.setClass(getActivity(),
                    PhoneBookListActivity.class);
            startActivity(intent);
        }
        //设置
        else if ("M03".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(), CRMSettingActivity.class);
            startActivity(intent);
        }
        else if ("CA340020".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    MajorObjectListActivity.class);
            intent.putExtra("objectType", "9");
            intent.putExtra("title", funInfo.getName());
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        }

        //素问
        else if ("M10230".equals(func.getCode())) {
            Intent intent = new Intent(getActivity(), SummerOpenActivity.class);
            intent.putExtra("id", SavedLoginConfig
                    .getInstance(getActivity()).getUserId());
            startActivity(intent);
        }

        //简道云
        else if ("MEX10230".equals(func.getCode())) {
            StatService.trackCustomKVEvent(HomeFragment.this.getContext(), "SummerClick", null);
            // An empty string is passed when no URL is configured.
            String url = "";
            if (func != null && func.getUrlVos() != null && func.getUrlVos().size() > 0) {
                UrlVO urlVO = (UrlVO) func.getUrlVos().get(0);
                if (!TextUtils.isEmpty(urlVO.getUrl())) {
                    url = urlVO.getUrl();
                }
            }
            Intent intent = new Intent(getActivity(), SummerOpenActivity.class);
            intent.putExtra("id", SavedLoginConfig
                    .getInstance(getActivity()).getUserId());
            intent.putExtra("url", url);
            startActivity(intent);
        }
        //多维报表
        else if (func.getCode().contains("RF") && !"RF340100".
                equals(func.getCode())) {
            Intent intent = new Intent(getActivity(),
                    ReportFormActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if ("RF340100".equals(func.getCode())) {
            // Eight or fewer children show in a dialog and more open a full screen; for example 8
            // gives the dialog and 9 the activity. getChildList must not be null.
            if (8 >= func.getChildList().size()) {
                ReportFormAssembleDialog dialog = new ReportFormAssembleDialog(getActivity(), func.getChildList());
                dialog.setCancelable(true);
                dialog.show();
            } else {
                Intent intent = new Intent(getActivity(), ReportFormAssembleActivity.class);
                intent.putExtra("reportlist", func.getChildList());
                intent.putExtra("title", funInfo.getName());
                startActivity(intent);
            }

        }
        else if (func.getCode().contains("RF")) {
            Intent intent = new Intent(getActivity(),
                    ReportFormActivity.class);
            intent.putExtra("funInfo", funInfo);
            startActivity(intent);
        } else if (func.getCode().contains("M21")) {

            Intent intent = new Intent(getActivity(), AnnounceActivity.class);
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("title", func.getName());
            startActivity(intent);
        } else if (func.getCode().contains("M22")) {
            // Hosts a React Native screen; the component, bundle asset and entry file names are
            // fixed strings.
            Intent intent = new Intent(getActivity(), BaseReactContainerActivity.class);
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("title", func.getName());
            intent.putExtra("react_component_name", "icam_rn");
            intent.putExtra("BundleAssetName", "icamproduct.bundle");
            intent.putExtra("jsBundleFile", "index.android");
            startActivity(intent);
        } else {
            // Any unmatched code opens the generic object list with objectType 6.
            Intent intent = new Intent();
            intent.putExtra("funInfo", funInfo);
            intent.putExtra("objectType", "6");
            intent.putExtra("title", func.getName());
            intent.setClass(getActivity(),
                    MajorObjectListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Grid positions index gridList directly, the same list the adapter was built from.
        FuncVO func = gridList.get(position);
        itemClick(func);

    }

    /**
     * Persists "Y" flags for "duplicatecheck" and "add" actions; nothing here ever writes another
     * value, so a set flag stays set.
     */
    private void actionsHandler(Map obj) {
        String s = (String) obj.get("objectName");
        List<BOAction> actionList = ((BOActionList) obj.get("actionList")).getActionlist();
        for (BOAction action : actionList) {
            if (action.getType().equals("duplicatecheck")) {
                PreferencesUtil.writePreference(getActivity(),
                        "duplicatecheck", "Y");
            } else if (action.getType().equals("add")) {
                PreferencesUtil.writePreference(getActivity(), "add", "Y");
            }
        }
    }

    /**
     * Serves viewList as pager pages; each page object is the view itself, so isViewFromObject
     * compares identity.
     */
    class HomeHeaderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    /**
     * True when any parameter of the URL has the id "loadurl".
     */
    private boolean isApplication(UrlVO urlVO) {
        boolean isApp = false;
        // A UrlVO whose parameter list is null is not an application.
        for (int i = 0; urlVO.getParamItems() != null && i < urlVO.getParamItems().size(); i++) {
            if ("loadurl".equals(((ParamItem) urlVO.getParamItems().get(i)).getId())) {
                isApp = true;
                break;
            }
        }
        return isApp;
    }

    private boolean validationJumpApps(UrlVO urlVO) {
        // Exact, case-sensitive match against twelve application ids; no trimming is done.
        return urlVO.getUrl().equals("wa.android.app.task")
                || urlVO.getUrl().equals("wa.android.app.customer")
                || urlVO.getUrl().equals("wa.android.nc.salesorder")
                || urlVO.getUrl().equals("wa.android.nc.availabilityinquire")
                || urlVO.getUrl().equals("wa.android.app.salesorder")
                || urlVO.getUrl().equals("wa.android.crm")
                || urlVO.getUrl().equals("wa.android.module.nc631")
                || urlVO.getUrl().equals("wa.android.app.analysis")
                || urlVO.getUrl().equals("wa.android.app.dailyreport")
                || urlVO.getUrl().equals("wa.android.app.message")
                || urlVO.getUrl().equals("wa.android.channelmarketing")
                || urlVO.getUrl().equals("com.tbc.android.dou");
    }

    /**
     * Rows for the child-function dialog: icon plus name, with 8 dp padding converted by density
     * (for example density 2.0 gives 16 px). A new row is built on every call.
     */
    public static class ShowAdapter extends BaseAdapter {

        private ArrayList<FuncVO> data;

        public ShowAdapter(ArrayList<FuncVO> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            FuncVO funcVO = data.get(position);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            ImageView imageView = new ImageView(context);
            TextView textView = new TextView(context);
            imageView.setImageDrawable(funcVO.getPic(context));
            textView.setText(funcVO.getName());
            textView.setTextSize(16);
            textView.setTextColor(0xff1f1f1f);
            textView.setPadding((int) (8 * context.getResources()
                    .getDisplayMetrics().density), 0, 0, 0);
            layout.addView(imageView);
            layout.addView(textView);
            layout.setPadding(
                    (int) (8 * context.getResources().getDisplayMetrics().density),
                    (int) (8 * context.getResources().getDisplayMetrics().density),
                    (int) (8 * context.getResources().getDisplayMetrics().density),
                    (int) (8 * context.getResources().getDisplayMetrics().density));
            return layout;
        }
    }

    /**
     * In-memory copy of the persisted banner list, its pictures and its version, stored under the
     * key "homefragment_banner"; its version decides whether pictures must be fetched again.
     */
    private class BannerCache {
        private String mVersion = "";
        private BannerListVO mCBannerListVO;
        private PictureFromUrlVO mPictureFromUrlVO;

        /**
         * Loads the persisted list at construction; with none, the version stays "" and isExpire
         * reports true.
         */
        BannerCache(Activity context) {
            this.mCBannerListVO = readTempBannerCache(context);
            if (mCBannerListVO != null) {
                this.mPictureFromUrlVO = mCBannerListVO.getPictureFromUrlVO();
                mVersion = mCBannerListVO.getVersion();
            }
        }

        public BannerListVO getBannerListVO() {
            return mCBannerListVO;
        }

        public String getVersion() {
            return mVersion;
        }

        public PictureFromUrlVO getPictureFromUrlVO() {
            return mPictureFromUrlVO;
        }

        /**
         * Clears everything so the next fetch sends an empty version and any new list counts as an
         * update.
         */
        public void reset() {
            mCBannerListVO = null;
            mPictureFromUrlVO = null;
            mVersion = "";
        }

        /**
         * Finds the "homefragment_banner" entry among the cache items for the MainBoardActivity
         * class name. It reads the object stored at root/classname/key/key; any failure returns
         * null, which is treated as no cache.
         */
        private BannerListVO readTempBannerCache(Activity context) {
            BannerListVO bannerListVO = null;
            String storagePath = null;
            try {
                List<DataItem> list = (List<DataItem>) LocalStorageUtil.getDataFromCache(context)
                        .get("wa.android.yonyoucrm.activity.MainBoardActivity");
                if (list == null) {
                    list = new ArrayList<DataItem>();
                }
                for (DataItem dataItem : list) {
                    String key = dataItem.getItemKey();
                    if (!"homefragment_banner".equals(key)) continue;
                    String fileName = dataItem.getItemKey();
                    String filesName = dataItem.getMateData().getClassname();
                    File file = new File(LocalStorageUtil.getRootFiles(context)
                            + "/" + filesName + "/" + fileName, fileName);
                    storagePath = file.getAbsolutePath();
                    break;
                }
                if (storagePath != null) {
                    bannerListVO = (BannerListVO) LocalStorageUtil.ReadTxtFile(context, new File(
                            storagePath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bannerListVO;
        }


        /**
         * expire is in epoch seconds. Example: expire "1000" with the current time at 999 s is
         * still valid, and at 1000 s it is expired; a missing list or unparseable expire also
         * counts as expired.
         */
        public boolean isExpire() {
            try {
                if (this.mCBannerListVO != null
                        && (System.currentTimeMillis() / 1000) < Long
                        .parseLong(this.mCBannerListVO.getExpire())) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Any difference, including an empty cached version, means new pictures are needed.
         */
        public boolean isUpdatePicData(String version) {
            return !this.mVersion.equals(version);
        }

        /**
         * Requires a cached list; sets its expire and writes it back without replacing the
         * pictures.
         */
        public void updateBannerCache(Activity context, String expire) {
            this.mCBannerListVO.setExpire(expire);
            tempBannerCache(context, mCBannerListVO, null);
        }

        /**
         * A new or changed version replaces the list, version and pictures, and attaches the
         * pictures to the list so they persist with it; the same version only refreshes expire.
         * The result is always saved with a [current time, "banner"] descriptor.
         */
        public void tempBannerCache(Activity context, BannerListVO bannerListVO, PictureFromUrlVO pictureFromUrlVO) {
            List<String> descList = new ArrayList<String>();
            descList.add(CacheUtils.getCurTime());
            descList.add("banner");
            String key = "homefragment_banner";
            if ("".equals(mVersion) || !mVersion.equals(bannerListVO.getVersion())) {
                this.mCBannerListVO = null;
                this.mCBannerListVO = bannerListVO;
                mVersion = bannerListVO.getVersion();
                this.mPictureFromUrlVO = pictureFromUrlVO;
                if (pictureFromUrlVO != null) {
                    mCBannerListVO.setPictureFromUrlVO(pictureFromUrlVO);
                }
            } else {
                mCBannerListVO.setExpire(bannerListVO.getExpire());
            }
            LocalStorageUtil.saveDataWithActivity(context, mCBannerListVO, descList,
                    context.getClass(), key);
        }
    }

    /**
     * Counts both failures and completions for views in mTempBannerList, so the carousel reloads
     * once every banner has been answered. Example: with three banners and one failure, the third
     * callback brings the count to 3 and triggers the reload.
     */
    private class ImageLoadListenerImpl extends SimpleImageLoadingListener {
        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            if (mTempBannerList.contains(view)) {
                mBannerLoadCount++;
                if (mTempBannerList.size() == mBannerLoadCount) {
                    reloadBannerList();
                }
            }
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap bitmap) {
            if (mTempBannerList.contains(view)) {
                mBannerLoadCount++;
                if (mTempBannerList.size() == mBannerLoadCount) {
                    reloadBannerList();
                }
            }
            super.onLoadingComplete(imageUri, view, bitmap);
        }
    }

}
