/*
 * Describes one granted function as read back from preferences. getFuncList loads the JSON stored
 * under LIST_PREFIX plus the list name and turns it into FuncVO objects with Gson, so the field
 * names here must match the stored JSON keys. The other members expose those fields, the removed
 * flag, a fixed icon and an AppItemVO built from the first address.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.dragablegrid.MenuItemVO;
import wa.android.uniteentrance.data.AppItemVO;
import wa.android.yonyoucrm.R;

/**
 * A function the server grants the user, from the function lists of the login result
 * (bottom_bar, main_list, show_list, header_list, remove_list).
 */
public class FuncVO extends MenuItemVO {

	private static final long serialVersionUID = 1L;

	/** The preference under which the login result's list of that name is kept, as JSON. */
	public static final String LIST_PREFIX = "funclist_";

	private String code;

	private String name;

	private String bnstype;

	private String subbnstype;

	private String winid;

	private String removed;

	private String badge;

	/**
	 * Gson leaves this null when the stored JSON has no childlist, so callers must check for null.
	 */
	private ArrayList<FuncVO> childlist;

	private ArrayList<UrlVO> urlvos;

	/** The functions of the named list; empty when the login result had none. */
	public static ArrayList<FuncVO> getFuncList(String listName, Context context) {
		// The result's length is read directly, so an empty string is the case where no list was
		// stored.
		String json = PreferencesUtil.readPreference(context, LIST_PREFIX + listName);
		ArrayList<FuncVO> list = null;
		if (json.length() > 0) {
			list = new Gson().fromJson(json, new TypeToken<ArrayList<FuncVO>>() {
			}.getType());
		}
		// Gson can return null, for example for the JSON text null; that and an empty preference
		// both end as an empty list, never null.
		return list == null ? new ArrayList<FuncVO>() : list;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getBnstype() {
		return bnstype;
	}

	public String getSubbnstype() {
		return subbnstype;
	}

	public String getwInid() {
		return winid;
	}

	public boolean isRemoved() {
		// Only the exact string "Y" counts; null, "N" or "y" all give false.
		return "Y".equals(removed);
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public ArrayList<FuncVO> getChildList() {
		return childlist;
	}

	public ArrayList<UrlVO> getUrlVos() {
		return urlvos;
	}

	/** The function's icon. */
	public Drawable getPic(Context context) {
		// Every function gets the same drawable, whatever its code.
		return context.getResources().getDrawable(R.drawable.home_menu_ic_customobject);
	}

	/** The other application this function opens: its first address is the package name. */
	@SuppressWarnings("unchecked")
	public AppItemVO createAppItem() {
		// Only the first UrlVO is used; with none, the AppItemVO gets null for both the address
		// and the parameters.
		UrlVO urlVO = urlvos != null && urlvos.size() > 0 ? urlvos.get(0) : null;
		return new AppItemVO(name, code, urlVO == null ? null : urlVO.getUrl(), urlVO == null ? null : urlVO.getParamItems());
	}
}
