/*
 * Application class that prepares the app at startup: crash reporting, a Volley request queue,
 * preferences, a notification processor and usage statistics. When the base class asks for
 * modules, it registers one CRM module as the main module and as a login decorator. It fills the
 * settings menu with organization change, password change, a web score page, an optional
 * connection entry and a polling option. It also warms up a pinyin helper on a background thread.
 * It supplies WeChat identifiers, and it opens the login screen when a request from a
 * WAVORequester needs it.
 */
package wa.android.wamodulecrm;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.chad.library.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatService;
import com.yonyou.utils.tools.CrashHandler;

import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import wa.android.common.App;
import wa.android.common.activity.LoginActivity;
import wa.android.common.activity.SettingOption;
import wa.android.common.activity.SettingOptionNormal;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.LoginManager;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.PinyinUtilInstance;
import wa.android.crm.activity.ChangeOrgActivity;
import wa.android.crm.activity.ChangePwdActivity;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.schedule.activity.RemindDurationActivity;
import wa.android.libs.poll.PollServiceSettingOption;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.libs.wx.WxPropertiesHolder;
import wa.android.yonyoucrm.activity.MainBoardActivity;

public class AppCRM extends App implements WxPropertiesHolder{
	/**
	 * Used both as the configured application id and as the key for the polling settings option.
	 */
	public static final String APPID = "NSMYYCRM170829ICAM";
	@Override
	public void onCreate() {
		super.onCreate();
		//获取崩溃日志
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		// Builds the queue on HttpURLConnection with no URL rewriter and the platform's default
		// SSL socket factory; the queue is started before it is handed to the base App.
		RequestQueue queue = Volley.newRequestQueue(this,
				new HurlStack(null, (SSLSocketFactory) SSLSocketFactory.getDefault()));
		queue.start();
		// Initializes the preference helper with the application context, so later static reads,
		// such as those in Constants, have a context-bound instance.
		PreferencesUtil.newInstance(getApplicationContext());
		setRequestQueue(queue);
		setNotificationProcessor(new CRMNotificationProcesser());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //腾讯的移动统计
        StatService.setContext(this);
	}

	@Override
	protected void loadModules(List<wa.android.common.Module> moduleList) {
		// The same module object acts as the main module, a module-list entry, and a login VO
		// decorator registered on both this App and the LoginManager singleton. MainBoardActivity
		// is its entry screen.
		ModuleCRM crmModule = new ModuleCRM( null,MainBoardActivity.class, this);
		setLoginVODecorator(crmModule);
		LoginManager.getInstance(this).addLoginVODecorator(crmModule);
		crmModule.setTitle(getResources().getString(R.string.app_name));
		moduleList.add(crmModule);
		config.setMainModule(crmModule);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after the base context is attached, so classes in secondary dex files
		// can load before onCreate runs.
		MultiDex.install(this);
	}
	
	@Override
	protected void initConfig() {
		config.setAppId(APPID);
		config.setWelcomeResId(com.yonyou.utils.R.drawable.logo);
		config.setAboutResId(wa.android.yonyoucrm.R.drawable.app_icon);
		config.setIconResId(wa.android.yonyoucrm.R.drawable.app_icon);

		SettingOptionNormal changePassward = new SettingOptionNormal();
		SettingOptionORG changeOrg = new SettingOptionORG(this);
		SettingOptionNormal durationOption = new SettingOptionNormal();
		SettingOptionHtml settingOptionHtml = new SettingOptionHtml();

		changePassward.setDes(getString(com.yonyou.utils.R.string.settings_changePassword));
		changePassward.setImageResID(wa.android.yonyoucrm.R.drawable.set_ic_modifypwd);
		changePassward.setTriggerClazz(ChangePwdActivity.class);

		changeOrg.setDes(getString(wa.android.yonyoucrm.R.string.settings_changeOrg));
		changeOrg.setImageResID(wa.android.yonyoucrm.R.drawable.set_ic_changeorg);
		changeOrg.setTriggerClazz(ChangeOrgActivity.class);

		List<SettingOption> setOptions = config.getSetOptions();

		// The connection-setting entry is added only when the config asks for a link setting, and
		// it then comes before the entries added below.
		if (App.config.shouldSetLink) {
			SettingOption setConnectionOption = new SettingOptionNormal();
			setConnectionOption.setDes(getString(com.yonyou.utils.R.string.setConnection));
			setConnectionOption.setTriggerClazz(LoginActivity.class);
			setConnectionOption.setImageResID(com.yonyou.utils.R.drawable.set_ic_modifylink);
			setOptions.add(setConnectionOption);
		}

		durationOption.setDes(getResources().getString(wa.android.yonyoucrm.R.string.eventRemindTime));
		durationOption.setImageResID(wa.android.yonyoucrm.R.drawable.set_ic_setremaindertime);
		durationOption.setTriggerClazz(RemindDurationActivity.class);

		//设置我的积分
		settingOptionHtml.setDes(getString(com.yonyou.utils.R.string.myscore));
		settingOptionHtml.setImageResID(wa.android.yonyoucrm.R.drawable.list_ic_market);
		settingOptionHtml.setTriggerClazz(WAWebViewActivity.class);

		// The order of these adds sets the menu order: change organization, then change password,
		// then the score page.
		setOptions.add(changeOrg);
		setOptions.add(changePassward);
		setOptions.add(settingOptionHtml);

		super.setAppVersion(new int[]{0, 1});
		appVersion[0] = 6;
		appVersion[1] = 0;

		// The polling option is tied to APPID and is added after all other settings entries.
		PollServiceSettingOption psOption = new PollServiceSettingOption(
				this, APPID);
		config.getSetOptions().add(psOption);
		// Builds the pinyin helper singleton off the main thread, so its construction does not
		// block initConfig.
		new Thread() {

			@Override
			public void run() {
				PinyinUtilInstance.getInstance();
			}

		}.start();
	}

	/**
	 * These two fixed values satisfy WxPropertiesHolder, which asks for a WeChat app id and key.
	 */
	@Override
	public String getAppId() {
		return "YOUR_WECHAT_APP_ID";
	}
	@Override
	public String getAppKey() {
		return "YOUR_WECHAT_APP_KEY";
	}
	@Override
	public void transferLoginActivity(WARequestVO request) {
		RequestListener listener = request.listener;
		if(listener != null && listener instanceof WAVORequester){
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(((WAVORequester)listener).getContext(), LoginActivity.class);
			((WAVORequester)listener).getContext().startActivity(intent);
		}
	}
}
