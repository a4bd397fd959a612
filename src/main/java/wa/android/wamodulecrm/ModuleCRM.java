/*
 * Stores what a login reply grants, for later screens. Each named function list and the org list
 * go to preferences as JSON. The current org is picked from the org list and written through
 * Constants.
 */
package wa.android.wamodulecrm;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import wa.android.common.Module;
import wa.android.common.network.login.LoginVODecorator;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.util.Constants;

/**
 * The CRM module: its main screen opens after login, and it keeps what the login result grants
 * (the function lists, the user's orgs, the current org).
 */
public class ModuleCRM extends Module implements LoginVODecorator {

	/** The preference holding the user's orgs of the last login, as JSON. */
	public static final String ORG_LIST = "ORG_LIST";

	/**
	 * The function lists copied from the reply, each stored under FuncVO.LIST_PREFIX plus its
	 * name.
	 */
	private static final String[] FUNC_LISTS = { "bottom_bar", "show_list", "main_list", "header_list", "remove_list" };

	public ModuleCRM(String moduleId, Class<? extends Activity> mainActivity, Context context) {
		super(moduleId, mainActivity, context);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void decorate(Context context, Map<String, Object> loginVO) {
		Gson gson = new Gson();
		Map<String, Object> funclist = (Map<String, Object>) loginVO.get("funclist");
		for (String name : FUNC_LISTS) {
			Object list = funclist == null ? null : funclist.get(name);
			// A list absent from the reply is written as "", so a list from an earlier login does
			// not survive.
			PreferencesUtil.writePreference(context, FuncVO.LIST_PREFIX + name, list == null ? "" : gson.toJson(list));
		}
		List<Map<String, Object>> orgs = (List<Map<String, Object>>) loginVO.get("orgs");
		PreferencesUtil.writePreference(context, ORG_LIST, gson.toJson(orgs));
		String current = PreferencesUtil.readPreference(context, "ORGID");
		// The first org is the default, and the loop switches to the org whose orgid equals the
		// stored ORGID. E.g. with orgs A and B and B stored, B is chosen; if the stored id is no
		// longer listed, A is used.
		Map<String, Object> org = orgs.isEmpty() ? null : orgs.get(0);
		for (Map<String, Object> each : orgs) {
			if (current.equals(each.get("orgid"))) {
				org = each;
			}
		}
		// With no orgs, the current org settings keep their earlier values.
		if (org != null) {
			Constants.setOrgId(context, (String) org.get("orgid"));
			Constants.setOrgName(context, (String) org.get("orgname"));
		}
	}
}
