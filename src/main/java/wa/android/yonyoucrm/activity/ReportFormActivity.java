/*
 * Shows a report page inside an HTML5 fragment. It loads the page from a file cache kept per
 * organization and user when an unexpired copy exists, and otherwise asks the server for it.
 * onCreate checks the storage permission, builds the cache manager and loads its config, sets up
 * the handler, then calls initData, which reads the intent extras and calls requestOrCache. On a
 * cache hit the file URL is shown at once; on a miss ReportFormProvider answers through the
 * handler, whose success path hands the response to updateUI to write the cache and show the page.
 * The cache manager keeps pageName and version between bIsAcessPageCache and updateCache, so a
 * lookup must come before each update.
 */
package wa.android.yonyoucrm.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.utils.ToastUtil;
import wa.android.libs.util.PermissionUtils;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.dataprovider.ReportFormProvider;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;
import wa.android.yonyoucrm.vo.ReportFormsVO;

/**
 * 报表卡片预览界面
 *
 */
public class ReportFormActivity extends BaseActivity {

    /**
     * Version of the current page found by the last cache lookup, sent with the server request;
     * empty when the config has no entry for the page.
     */
    private String version = "";
    /**
     * Fallback page shown when the request reports failure or the cache update returns false.
     */
    public static final String blankUrl="file:///android_asset/apps/H5Plugin/www/reportforms_blank.html";
    private Handler handler;
    private ReportFormsCacheManager cache;
    private Html5Fragment fragment;
    /**
     * Query conditions; each one is passed into the fragment and also becomes part of the cache
     * page name.
     */
    private List<ParamItem> paramItemList;
    private ReportFormProvider provider;
    private FunInfoVO funInfo;
    /**
     * 初始化Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportform);

        // Without the storage permission the screen closes and nothing below runs.
        if(!PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, true)) {
            this.finish();
            return;
        }

        // Cache setup must come first, because requestOrCache reads the config that initConfig
        // loads.
        try {
            //初始化缓存管理类
            cache = new ReportFormsCacheManager(this);

            //初始化缓存配置文件(缓存目录,配置对象等初始化)
            cache.initConfig();

            // The handler must exist before initData, since a cache miss hands it to the provider.
            initHandler();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化
     */
    private void initView(String url) {
        // Each call builds a new fragment and replaces whatever is in html_container;
        // commitAllowingStateLoss lets the replacement go through even if the handler delivers its
        // result after the activity state was saved.
        try {

            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            // 初始化
            fragment = new Html5Fragment();
            fragment.setUrl(url);
            addContext(fragment);
            transaction.replace(R.id.html_container, fragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加iframe参数
     * @param fragment
     */
    private void addContext(Html5Fragment fragment){
        // Each condition is added under the same id to both the page context and the JS context;
        // paramItemList is always set by initData or requestOrCache before this runs.
        for(ParamItem paramItem : paramItemList){
            fragment.addContext(paramItem.getParamid(), paramItem.getParamvalue());
            fragment.addJsContext(paramItem.getParamid(), paramItem.getParamvalue());
        }
    }

    private void initHandler() {
        // Created in onCreate, so messages are handled on the main thread; what 0 carries an error
        // text in obj and what 1 carries a Map, and progress is hidden for every message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progress.hide();
                switch (msg.what) {
                    case 0:
                        //请求失败，加载空白页并提示
                        initView(blankUrl);
                        ToastUtil.toast(ReportFormActivity.this, (String) msg.obj);
                        break;
                    case 1:
                        // The map is expected to hold the server result under the key
                        // "reportforms".
                        Map map = (Map) msg.obj;
                        //更新缓存，初始化Iframe
                        updateUI(map);
                        break;
                    default:
                        super.handleMessage(msg);
                }

            }
        };

    }

    /**
     * 初始化数据
     */
    protected void initData() {

        Intent intent = getIntent();

        funInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");// 查出过来的功能节点信息
        paramItemList = (List<ParamItem>) intent.getSerializableExtra("paramitemlist");// 查询条件

        // Without passed conditions a single condition=default item is used, so funcode "F01"
        // gives page name "F01_default".
        if (paramItemList == null) {
            paramItemList = new ArrayList<ParamItem>();
            ParamItem paramItem = new ParamItem("condition", "default");
            paramItemList.add(paramItem);
        }
        requestOrCache(paramItemList);
    }

    /**
     * 按查询条件加载缓存页面，无有效缓存时请求服务端
     * @param aParamItemList
     */
    public void requestOrCache(List<ParamItem> aParamItemList) {
        // Stored before the funInfo check, so later fragments use these conditions even when
        // nothing is loaded.
        this.paramItemList = aParamItemList;
        // Without funInfo neither the cache nor the server is consulted and the screen stays
        // empty.
        if (funInfo == null)
            return;

        //判断本地是否存在当前组合请求报表参数的缓存，有则加载该页面，否则请求服务端
        String url = cache.bIsAcessPageCache(funInfo.getFuncode(), aParamItemList);
        // Read after the lookup because bIsAcessPageCache resets and sets it; an expired entry
        // still yields its version, so the server learns which copy is on disk.
        version = cache.getVersion();
        if (url != null) {
            //有本地缓存 初始化Iframe
            initView(url);
        } else {
            progress.show();
            provider = new ReportFormProvider(this, handler);
            provider.getReportForms(version, funInfo, aParamItemList);
        }

    }

    /**
     * Depends on the pageName set by the preceding bIsAcessPageCache call.
     */
    private void updateUI(Map map) {
        //服务端请求数据
        ReportFormsVO rf = (ReportFormsVO) map.get("reportforms");

        StringBuilder url = new StringBuilder();
        // updateCache fills url only once the target path has passed the cache-directory check; on
        // false the blank page is shown.
        if (cache.updateCache(rf, url)) {

            initView(url.toString());
        } else {
            initView(blankUrl);
        }
    }

    /**
     * 报表缓存管理类
     */
    public static class ReportFormsCacheManager {
        private Context context;
        private String version = "";

        /**
         * Directory for this organization and user; every page file and config.properties live
         * here.
         */
        private String cachePath;
        /**
         * Set by bIsAcessPageCache and reused by updateCache to name the page file and config key.
         */
        private String pageName;
        /**
         * In-memory config mapping each page name to "version_expire"; lookups read only this
         * copy, not the file.
         */
        private Properties prop;

        public ReportFormsCacheManager(Context context) {

            this.context = context;
        }

        public String getVersion() {
            return version;
        }

        /**
         * 初始化缓存配置
         * @throws IOException
         */
        public void initConfig() throws IOException {

            String userCode = PreferencesUtil.readPreference(context, "USER_NAME");
            String pk_org = PreferencesUtil.readPreference(context, "ORGID");

            //构建缓存目录 cachePath = 缓存根路径 + "/ReportForms" + 组织 + 用户编码
            cachePath = LocalStorageUtil.getRootFiles(this.context).getCanonicalPath() + "/ReportForms" + pk_org + userCode;

            // Creates the directory and any parents on first use.
            File directory = new File(cachePath);
            if (!directory.exists())
                directory.mkdirs();
            //初始化配置文件
            File configPro = new File(cachePath + "/config.properties");
            //不存在则创建
            if (!configPro.exists()) {
                // An empty config loads as an empty Properties, so every lookup then misses and
                // the server is asked.
                configPro.createNewFile();
            }
            InputStream in = new FileInputStream(configPro);
            prop = new Properties();
            prop.load(in);
            in.close();
        }

        /**
         * 更新html缓存文件
         *
         * @param rf
         * @param url
         * @return
         */
        public boolean updateCache(ReportFormsVO rf, StringBuilder url) {

            boolean bIsUpdateSuccess = false;

            String expire = rf.getExpire();
            String newVersion = rf.getVersion();

            try {
                String content = rf.getContent();
                // A page name that resolves outside the cache directory, for example one built
                // from a value containing "../", is rejected and nothing is written.
                if (!isWithinCachePath(new File(cachePath + "/" + pageName + ".html"))) {
                    return false;
                }
                url.append("file://").append(cachePath).append("/").append(pageName).append(".html");

                /**
                 * 更新配置文件
                 * 获取目标页面版本号+失效时间戳 将其放入配置对象中，将其输出为配置文件
                 */
                prop.put(pageName, new StringBuilder(newVersion).append("_").append(expire).toString());
                // The whole config is rewritten from prop, so entries for other pages are kept.
                OutputStream out = new FileOutputStream(new StringBuilder(cachePath).append("/config.properties").toString());
                prop.store(out, "");
                out.close();

                /**
                 * 版本号不一致时更新页面文件，不存在则创建
                 */
                File file = new File(new StringBuilder(cachePath).append("/").append(pageName).append(".html").toString());
                // Compares with the version from the last lookup: cached "3" against new "4"
                // rewrites the file, while "3" against "3" only refreshes the expiry in the
                // config.
                if (!this.version.equals(newVersion)) {
                    // 不存在创建
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // 获取html文件内容 重写缓存
                    if (content != null && !content.equals("")) {
                        // The content arrives as Base64 text and is decoded to the raw bytes of
                        // the html file.
                        byte[] bytes = android.util.Base64.decode(rf.getContent(), android.util.Base64.DEFAULT);
                        BufferedOutputStream buff = new BufferedOutputStream(new FileOutputStream(file));
                        buff.write(bytes);
                        buff.close();
                    }
                }

                // Success is decided by whether the page file now exists.
                if (url != null && file.exists()) {
                    bIsUpdateSuccess = true;
                }
                //此处注意手动删除页面测试，会导致文件数据与配置文件版本号不一致
                if (!file.exists() && !"".equals(version) && prop.containsKey(pageName)) {
                    prop.remove(pageName);
                    version = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
                bIsUpdateSuccess = false;
            }

            return bIsUpdateSuccess;
        }

        /**
         * 查询接口返回参数中的是否有已经加载过的页面
         * 加载过的页面内容需要向Iframe中渲染传递参数
         * 首先检测当前页面版本是否存在
         * 存在 接着判断当前系统时间是否为失效时间点
         * 有效 返回页面地址
         * 失效或不存在 返回null
         *
         * @param funcode
         * @return
         */
        public String bIsAcessPageCache(String funcode, List<ParamItem> paramItemList) {
            String url = null;
            // A page with no config entry has no cached version.
            version = "";
            try {

                // 根据参数动态构建页面名称
                // 构建页面名称 funcode_value1_value2_value_1_0_value3_value1_value2_value3....
                StringBuilder pageNameSb = new StringBuilder(funcode);

                // For funcode "F01" with a plain value "A" and a map value {k: "x"}, the name
                // becomes "F01_A_x".
                if (paramItemList != null) {
                    for (ParamItem paramItem : paramItemList) {
                        if (paramItem.getListvalue() != null) {
                            generateFileName(pageNameSb, paramItem.getListvalue());
                        } else if (paramItem.getMapvalue() != null) {
                            generateFileName(pageNameSb, paramItem.getMapvalue());
                        } else {
                            pageNameSb.append("_").append(paramItem.getParamvalue());
                        }
                    }
                }

                pageName = pageNameSb.toString();

                //读取配置文件 取得对应版本号
                String version_expire = prop.getProperty(pageName);
                if (version_expire != null) {

                    // An entry such as "5_2000" gives version "5" and expiry 2000, compared
                    // against the current time in seconds.
                    String[] splitValues = version_expire.split("_");
                    // Set even when the entry turns out to be expired, so the server request
                    // carries it.
                    version = splitValues[0];
                    String expire = splitValues[1];

                    //当前系统时间
                    long timestamp = System.currentTimeMillis() / 1000;
                    //检测失效时间
                    if (timestamp < Long.parseLong(expire)
                            && isWithinCachePath(new File(cachePath + "/" + pageName + ".html"))) {
                        // A URL is returned only while the current time is before the expiry and
                        // the page path stays inside the cache directory.
                        url = "file://" + cachePath + "/" + pageName + ".html";
                    }
                }
            } catch (Exception e) {
                // Any parse or path error counts as a miss, which sends the request to the server.
                e.printStackTrace();
                url = null;
            }
            return url;

        }

        /**
         * 判断文件是否位于缓存目录内
         *
         * @param file
         * @return
         * @throws IOException
         */
        private boolean isWithinCachePath(File file) throws IOException {
            // Canonical paths resolve ".." and links; appending the separator keeps a sibling such
            // as cachePath plus "X", and the directory itself, from matching.
            String base = new File(cachePath).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        }

        /**
         * 构建页面名称method
         *
         * @param sb
         * @param obj
         */
        private void generateFileName(StringBuilder sb, Object obj) {

            // Walks nested strings, lists and maps depth first, appending "_" and each string;
            // values of any other type add nothing to the name.
            if (obj instanceof String) {
                sb.append("_").append(obj);
            } else if (obj instanceof List) {
                for (Map<String, Object> map : (List<Map<String, Object>>) obj) {
                    generateFileName(sb, map);
                }
            } else if (obj instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) obj;
                // Values are appended in the map's keySet order, so the same entries in another
                // order give a different page name.
                for (String key : map.keySet()) {
                    Object object = map.get(key);
                    if (object instanceof String) {
                        sb.append("_").append(object);
                    } else if (object instanceof List) {
                        generateFileName(sb, object);
                    } else if (object instanceof Map) {
                        generateFileName(sb, object);
                    }
                }
            }
        }

    }
}
