/*
 * Hosts the main screen, a bottom tab bar whose first tab is a home page and whose other tabs come
 * from the "bottom_bar" function list, each backed by a fragment from FragmentFactory and kept in
 * fragMap under its function code. onCreate loads the function lists, sends a silent request for
 * organization parameters and then builds the fragments and buttons; onResume sends a badge
 * request. Both responses come back through onRequested, split by action type: badge counts go to
 * the message tab and the home fragment, and organization parameters go into preferences. Every
 * tab switch goes through showFragment, which uses currentCode so only one tab fragment is visible
 * at a time.
 */
package wa.android.yonyoucrm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.App;
import wa.android.common.AppConfig;
import wa.android.common.activity.LogoutActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.UrlVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.poll.WAPollConfigUtil;
import wa.android.libs.push.PushManager;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.pushbadge.utils.BadgeNotificationUtil;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.fragment.FragmentFactory;
import wa.android.yonyoucrm.fragment.HomeFragment;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;
import wa.android.yonyoucrm.h5.manager.JSPagesManager;
import wa.android.yonyoucrm.h5.proxy.Html5Proxy;
import wa.android.yonyoucrm.view.BadgeView;

/**
 * Receives its own network responses as the RequestListener; its View.OnClickListener method stays
 * empty because initBottom gives each tab button its own listener.
 */
public class MainBoardActivity extends V631BaseActivity implements RequestListener, View.OnClickListener{
	private LinearLayout btns;
	private FrameLayout pager;
	private List<Fragment> list = new ArrayList<Fragment>();
	/**
	 * Maps a function code to its tab fragment, with home under HOME_CODE; showFragment also uses
	 * this code as the fragment tag.
	 */
	private Map<String, Fragment> fragMap = new HashMap<String, Fragment>();
	private String HOME_CODE = "homepage";
	/**
	 * Empty until the first showFragment call, which then has nothing to hide or detach.
	 */
	private String currentCode = "";
	// 切换时隐藏而不是分离的fragment代码
	private final String[] hideCodes = {"M19"};
	private ArrayList<FuncVO> mList;//底部导航文字集合
	@SuppressWarnings("rawtypes")
	private Class[] fragArray;
	private FragmentFactory factory;
	private Fragment mFragment;
	private HomeFragment home;
	
	private BadgeView badgeView;
	/**
	 * Latest entries from the getBadge response, each map holding a "code" and a string "count";
	 * null until the first response arrives.
	 */
	private ArrayList<Map<String, String>> badgeList;
	/**
	 * Functions from the "show_list" config; setBadge copies matching badge counts onto them.
	 */
	private ArrayList<FuncVO> funcList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainboard_activity);
		Html5Proxy.initProxy(this, savedInstanceState); // 启动h5+ 提供入口类
		badgeView = new BadgeView(this);
		mList = FuncVO.getFuncList("bottom_bar", this);
		funcList = FuncVO.getFuncList("show_list", this);
		App application = (App) this.getApplication();
		application.processNotification(this);
		//初始化获取全局变量 的groupData
		getGroupData();
		// Must run after mList is loaded, since the tab count, fragments and labels are all built
		// from it.
		initView();
	}
	@Override
	protected void onDestroy(){
		// Restores these preference flags to fixed values, "0" and "N", when the main board is
		// destroyed.
		PreferencesUtil.writePreference(this, "ObjectListActionType-flag", "0");//资源搜索框访问flag判断
		PreferencesUtil.writePreference(this,"duplicatecheck","N");
		PreferencesUtil.writePreference(this,"add","N");
		
		// 关闭h5+ 提供入口类
		Html5Proxy.onStopWebCore(this);
		super.onDestroy();
	}
	
	/**
	 * 初始化groupdata全局变量
	 */
	private void getGroupData(){
		// Both sign-in preferences are cleared before the request, and onRequested writes them
		// again only if the server sends them.
		PreferencesUtil.writePreference(this,"signinoutofrangeflag" ,"");//获取当前最新数据
		PreferencesUtil.writePreference(this,"signinrange","");//获取当前最新数据
		WAReqActionVO groupParam = WAReqActionVO.createCommonActionVO("getGroupOrgParameter");
		groupParam.addPar("orgid", Constants.getOrgId(MainBoardActivity.this));
		List<ParamItem> paramList = new ArrayList<ParamItem>();
		int[] appversion = ((App) getApplication()).getAppVersion();
		ParamItem p = new ParamItem("appid", AppConfig.getAppId());
		// Only the first two version parts are sent, e.g. {6, 3, 1} becomes "6.3".
		ParamItem p1 = new ParamItem("appversion", appversion[0]+"."+appversion[1]);
		ParamItem p2 = new ParamItem("os", "Android");
		paramList.add(p);
		paramList.add(p1);
		paramList.add(p2);
		WAParameterExt paramitemlist = ParamItem.getListParams("paramitemlist", paramList);
		if(paramitemlist != null){
			groupParam.addPar(paramitemlist);
		}
		
		WARequestVO waRequestVO = new WARequestVO(this);
		waRequestVO.addWAActionVO("WA00054", groupParam);
		// Sent silently; the answer returns through onRequested with action type
		// getGroupOrgParameter.
		requestInSilence(Constants.getServerAddress(this)+ "/servlet/waservlet", waRequestVO);
	}
	
	
	@Override
	protected void onResume() {
		//获取红点
		getBadge();
		BadgeNotificationUtil.clearBadge(this, null);
		super.onResume();
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it; the tab chosen from the "from"
		// extra in onCreate is not switched here.
		setIntent(intent);
	}
	public void getBadge() {
		WAReqActionVO actionBadge = WAReqActionVO.createCommonActionVO("getBadge");
		actionBadge.addPar("orgid", Constants.getOrgId(this));
		WARequestVO waRequestVO = new WARequestVO(this);
		waRequestVO.addWAActionVO("WA00054", actionBadge);
		requestInSilence(Constants.getServerAddress(this)+ "/servlet/waservlet", waRequestVO);
	}
	
	private void initView() {
		btns = (LinearLayout) findViewById(R.id.btns_container);
		pager = (FrameLayout) findViewById(R.id.frag_container);
		initPager();
		initBottom();
	}
	
	private void showFragment(String code){
		// Tapping the tab that is already shown does nothing.
		if(code.equals(currentCode)) return;
		FragmentManager fragmentManager = getSupportFragmentManager();  
        FragmentTransaction transaction = fragmentManager.beginTransaction();  
		if(!currentCode.equals("")){
			boolean bIsHide = false;
			for (String hideCode : hideCodes) {
				if (currentCode.equals(hideCode)) {
					bIsHide = true;
					break;
				}
			}
			// Codes in hideCodes are hidden and later shown, so their view stays alive; other
			// fragments are detached, which tears down their view until they are attached again.
			if (bIsHide) {
				transaction.hide(fragMap.get(currentCode));
			} else {
				transaction.detach(fragMap.get(currentCode));
			}
		}
		boolean bIsHide = false;
		for (String hideCode : hideCodes) {
			if (code.equals(hideCode)) {
				bIsHide = true;
				break;
			}
		}
		Fragment fragment = fragMap.get(code);
		// Each fragment is added once, tagged with its code; after that only attach or show is
		// needed to bring it back.
		if(!fragment.isAdded())
			transaction.add(R.id.frag_container, fragment, code);
		if (!bIsHide) {
			transaction.attach(fragment);
		} else {
			transaction.show(fragment);
		}
		
		transaction.commit();
		currentCode = code;
	}
	
	private void initPager() {
		//存储fragment class
		home=new HomeFragment();
		// One slot per bottom_bar entry plus home, e.g. three entries give four slots.
		fragArray = new Class[mList.size()+1];//底部列表数量加上“首页”
		factory = new FragmentFactory();//fragment工厂类负责创建fragment
		
		fragMap.put(HOME_CODE, home);
		fragArray[0] = home.getClass();
		if(mList != null && mList.size() > 0){
			for(int i = 0; i< mList.size(); i++){
				// mFragment is reused for each entry, so after the loop it holds the last fragment
				// created.
				mFragment = factory.createFragment(mList.get(i));//创建fragment
				fragArray[(i+1)] = mFragment.getClass();
				fragMap.put(mList.get(i).getCode(), mFragment);
			}
		}
		// A launch from a push notification opens the "CA34" tab, when the bottom bar has one,
		// instead of home. initBottom repeats this choice to mark the matching button as selected.
		String from = getIntent().getStringExtra("from");
		if ("push".equals(from) && fragMap.containsKey("CA34")) {
			showFragment("CA34");
		} else {
			showFragment(HOME_CODE);
		}
	}
	
	private void initBottom() {
		// Button i stands for home when i is 0 and for mList entry i-1 otherwise; the click
		// handler and getTabItemView both rely on this offset.
		final int count = fragMap.size();
		// Zero width with weight 1 makes every button share the bar width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1f;
		for (int i = 0; i < count; i++) {
			View btn = getTabItemView(i);
			btn.setLayoutParams(params);
			btns.addView(btn);
			final int finalI = i;
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(finalI == 0)
						showFragment(HOME_CODE);
					else{
						FuncVO funcVO = mList.get(finalI-1);
						ArrayList<UrlVO> urlVOs = funcVO.getUrlVos();
						if(urlVOs != null && urlVOs.size() > 0){
							UrlVO urlVO = urlVOs.get(0);
							// A URL starting with "h5+" is shown inside the tab's own
							// Html5Fragment; any other URL opens a separate WAWebViewActivity
							// while the current tab stays on screen.
							if(urlVO.getUrl().trim().startsWith("h5+")){
								Fragment fragment = fragMap.get(funcVO.getCode());
								if(urlVO.getUrl().trim().equals("h5+")){
									((Html5Fragment)fragment).setUrl(JSPagesManager.getInstance(MainBoardActivity.this.getApplicationContext()).getUrl(funcVO.getCode()));
								}else if(urlVO.getUrl().trim().startsWith("h5+:http")){
									String url = urlVO.getUrl().substring(4);
									((Html5Fragment)fragment).setUrl(url);
								}
								// The function details are handed to the fragment as the "funinfo"
								// context before it is shown.
								FunInfoVO funInfo = new FunInfoVO();
								funInfo.setName(funcVO.getName());
								funInfo.setBnstype(funcVO.getBnstype());
								funInfo.setFuncode(funcVO.getCode());
								funInfo.setOrgid(Constants.getOrgId(MainBoardActivity.this));
								funInfo.setWinid(funcVO.getwInid());
								((Html5Fragment)fragment).addContext("funinfo", funInfo);
								showFragment(funcVO.getCode());
								
							}else{
								Intent webIntent = new Intent(MainBoardActivity.this,WAWebViewActivity.class);
								String urlWeb = urlVO.getUrl();
								if(!TextUtils.isEmpty(urlWeb)){
									// The user id is inserted right after the usrcode key, e.g.
									// "a?usrcode=&b=1" with user u1 becomes "a?usrcode=u1&b=1";
									// the "?" form is checked first and replace changes every
									// occurrence.
									if(urlWeb.indexOf("?usrcode=")!=-1){
										urlWeb = urlWeb.replace("?usrcode=", "?usrcode="+SavedLoginConfig.getInstance(MainBoardActivity.this).getUserId());
									}else if(urlWeb.indexOf("&usrcode=")!=-1){
										urlWeb = urlWeb.replace("&usrcode=", "&usrcode="+SavedLoginConfig.getInstance(MainBoardActivity.this).getUserId());
									}
								}
								System.out.println("当前的url地址:"+urlWeb);
								webIntent.putExtra("url", urlWeb);
								
								// Only these five param ids are copied into extras under the same
								// names; any other id is ignored.
								List<ParamItem> paramItems = ((UrlVO)funcVO.getUrlVos().get(0)).getParamItems();
								if(paramItems != null){
									for (ParamItem paramItem : paramItems) {
										if ("url_cache".equals(paramItem.getId())) {
											webIntent.putExtra("url_cache", paramItem.getValue());
										} else if ("url_cookie".equals(paramItem.getId())) {
											webIntent.putExtra("url_cookie", paramItem.getValue());
										} else if ("url_navbar".equals(paramItem.getId())) {
											webIntent.putExtra("url_navbar", paramItem.getValue());
										} else if ("url_title".equals(paramItem.getId())) {
											webIntent
													.putExtra("url_title", paramItem.getValue());
										} else if ("url_leftbtn".equals(paramItem.getId())) {
											webIntent.putExtra("url_leftbtn",
													paramItem.getValue());
										}
									}
								}
								
								startActivity(webIntent);
							}
						}else{
							// Entries without URLs switch straight to their own fragment by code.
							showFragment(mList.get(finalI-1).getCode());
						}
					}
					
					// Selection moves to the tapped button on every click, including clicks that
					// open a separate activity.
					for(int i=0;i<count;i++) {
					    //只有被点击的button为选中
					    btns.getChildAt(i).findViewById(R.id.imageview).setSelected(i==finalI);
					    btns.getChildAt(i).findViewById(R.id.textview).setSelected(i==finalI);
					}
				}
			});
		}
		
		// p stays 0, the home button, when no CA34 entry exists, which matches initPager showing
		// home in that case.
		int p = 0;
		String from = getIntent().getStringExtra("from");
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getCode().equals("CA34")) {
				p = i+1;
				break;
			}
		}
		if ("push".equals(from)) {
			btns.getChildAt(p).findViewById(R.id.imageview)
					.setSelected(true);
			btns.getChildAt(p).findViewById(R.id.textview)
					.setSelected(true);
		} else {
			btns.getChildAt(0).findViewById(R.id.imageview).setSelected(true);
			btns.getChildAt(0).findViewById(R.id.textview).setSelected(true);
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private View getTabItemView(int pos) {
		View view = View.inflate(this, R.layout.tab_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		int id;
		// The icon is chosen by function code; unknown codes get a generic icon, and M19 and M20
		// share one.
		if (pos == 0)
			id = R.drawable.home_selector;
		else {
			String s = mList.get(pos-1).getCode();
			if(s.equals("M01")||s.equals("M01_NEW")){
				id = R.drawable.message_selector;
			}else if(s.equals("CA34")){
				id = R.drawable.visit_selector;
			}else if(s.equals("M06")){
				id = R.drawable.order_selector;
			}else if(s.equals("M03")){
				id = R.drawable.me_selector;
			}else if(s.equals("M19")){
				id = R.drawable.achievement_selector;//业绩简报
			}else if(s.equals("M20")){
				id = R.drawable.achievement_selector;//业绩排行榜
			}else{
				id = R.drawable.home_menu_ic_customobject;
			}
		}
		imageView.setImageResource(id);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		// Home has a fixed label; other tabs use the function name.
		textView.setText(pos == 0 ? "首页" : mList.get(pos - 1).getName());
		return view;
	}

	
	/**
	 * Puts the count for the tab at pos on the single shared badgeView, copies each badge count
	 * onto matching funcList entries, then hands the whole list to the home fragment. Counts above
	 * 99 read "99+", e.g. "120" gives "99+"; if several entries match the tab, the last one wins.
	 * Position 0 gets no badge, and hideProgress runs in every case.
	 */
	private void setBadge(final int pos, ImageView target) {
		badgeView.setTargetView(target);
		badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		if (pos != 0) {
			if (badgeList != null && badgeList.size() > 0) {
				for (Map map : badgeList) {
					if (((String) map.get("code")).equals(mList.get(pos-1).getCode())) {
						String cnt = (String) map.get("count");
						if (Integer.parseInt(cnt) > 99) {
							cnt = "99+";
						}
						badgeView.setBadgeCount(cnt);
					}
					for(FuncVO funcVO:funcList){
						if (((String) map.get("code")).equals(funcVO.getCode())){
							funcVO.setBadge((String)map.get("count"));
						}
					}
				}
				home.updateFunListCorner(badgeList);
			}
		}
		hideProgress();
	}

	@Override
	public void onRequested(WARequestVO vo) {
		try{
			// Only the first WA00054 action is read; each request here sends exactly one.
			WAResActionVO resVO = vo.getReqActionVO("WA00054", 0).resActionVO;
			// Only flag 0 is handled; any other flag leaves state unchanged.
			if (resVO.flag == 0) {
				Map data = (Map) resVO.responseList.get(0).returnValue.get(0);
				if (resVO.actiontype.equals("getBadge")) {
					// The list sits two maps deep in the response, under "badgelist" then "badge".
					badgeList = (ArrayList<Map<String, String>>)((Map)data.get("badgelist")).get("badge");
					// The badge view is changed inside runOnUiThread, which runs it on the UI
					// thread whichever thread delivered the response.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 在“消息”条目(M01/M01_NEW)上显示badge
							for (int i = 0; i < fragArray.length; i++) {
								if(i!=0) {
									if (mList.get(i - 1).getCode().equals("M01") || mList.get(i - 1).getCode().equals("M01_NEW")){
										ImageView image = (ImageView) btns.getChildAt(i).findViewById(R.id.imageview);
										setBadge(i, image);
										break;
									}
								}
							}
						}
					});
				}else if(resVO.actiontype.equals("getGroupOrgParameter")){
					//处理后台传过来的自定义菜单功能参数
					ArrayList<HashMap<String,String>> paramitemlist = (ArrayList<HashMap<String, String>>)((HashMap)data.get("completerate")).get("paramitemlist");
					boolean isCardScanFlag = false;
					// Each known paramid is stored under its own name, with a null value saved as
					// an empty string; unknown ids are skipped.
					for(HashMap map : paramitemlist){
						if(map.get("paramid").equals("signinoutofrangeflag")){
							//用户位置开关
							PreferencesUtil.writePreference(this,"signinoutofrangeflag" ,map.get("paramvalue")==null?"":(String)map.get("paramvalue"));
							continue;
						}
						if(map.get("paramid").equals("signinrange")){
							//签到范围
							PreferencesUtil.writePreference(this, "signinrange",map.get("paramvalue")==null?"":(String)map.get("paramvalue"));
							continue;
						}
						if(map.get("paramid").equals("fileserver")){
							//fileserver地址
							PreferencesUtil.writePreference(this, "fileserver",map.get("paramvalue")==null?"":(String)map.get("paramvalue"));
							continue;
						}
						if(map.get("paramid").equals("signfuture")){
							//signfuture
							PreferencesUtil.writePreference(this, "signfuture",map.get("paramvalue")==null?"":(String)map.get("paramvalue"));
							continue;
						}
						if(map.get("paramid").equals("cardscanflag")){
							isCardScanFlag = true;
							//名片扫描flag
							PreferencesUtil.writePreference(this, "cardscanflag",map.get("paramvalue")==null?"":(String)map.get("paramvalue"));
							continue;
						}
						if(map.get("paramid").equals("camCardUserAndroid")){
							//CAMCARDUSERANDROID
							PreferencesUtil.writePreference(this, "camCardUserAndroid",map.get("paramvalue")==null?"":(String)map.get("paramvalue"));
							continue;
						}
						if(map.get("paramid").equals("camCardKeyAndroid")){
							//CAMCARDKEYANDROID
							PreferencesUtil.writePreference(this, "camCardKeyAndroid",map.get("paramvalue")==null?"":(String)map.get("paramvalue"));
							continue;
						}
					}
					// When the response lacks cardscanflag, the three card-scan preferences are
					// removed, so values from an earlier response do not linger.
					if(!isCardScanFlag){
						PreferencesUtil.delPreference(this, "cardscanflag");
						PreferencesUtil.delPreference(this, "camCardUserAndroid");
						PreferencesUtil.delPreference(this, "camCardKeyAndroid");
					}
				}
			}
		}catch(RuntimeException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailed(int reasonCode) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back opens an exit confirmation. The dialog's negative button confirms and its positive
		// button cancels. Back is consumed here; other keys go on to the superclass below.
		if (keyCode ==  KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this).setTitle(R.string.eixt).setMessage(getResources().
				      getString(R.string.is_eixt)).setNegativeButton(R.string.certain, new DialogInterface.OnClickListener() {
				         @Override
				         public void onClick(DialogInterface dialog, int which) {
				        	 // Push and polling are stopped before LogoutActivity starts, and this
				        	 // activity then finishes.
				        	 unregisterService();
				        	 Intent i = new Intent();
				 			 i.setClass(MainBoardActivity.this, LogoutActivity.class);
				 			 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				 			 startActivity(i);
				 			 finish();
				         }
				         // Unregisters this app from PushManager and marks the polling service as
				         // not running.
				         private void unregisterService(){
				        	 PushManager.getInstance().unRegisterApp(MainBoardActivity.this);
				        	 WAPollConfigUtil.setServiceRunning(MainBoardActivity.this,false);
				         }
				   }).setPositiveButton(R.string.cancel, null).show();
			return true;
			}
		return super.onKeyDown(keyCode, event);
	 }
	
	}
