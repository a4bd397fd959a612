/*
 * Holds one related-object kind of a main object. setAttributes fills it from a server map, and
 * the providers then read it through its getters. MORDetailActionProvider and
 * MORDetailSubmitActionProvider send its relatetype and paramitemlist, MORDetailProvider sends its
 * relatetype and its funinfo list, and QuickSubROListProvider takes it in its constructor. The
 * list getters hand out the live lists, so a caller's changes show in every later request built
 * from the same item.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * One kind of related object of a main object, as the related-object list gives it: its type
 * ("relatetype", e.g. Contact), shown name ("relatename"), count ("relatenum"), the actions it
 * allows ("actiondesclist" strings, "newactiondesclist" {actiondesc, paramitemlist}), its
 * parameters ("paramitemlist" of {paramid, paramvalue}) and functions ("funinfo" of {orgid,
 * funcode, bnstype, winid, subbnstype}).
 */
public class RelateShowItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String relatetype;

	private String relatename;

	private String relatenum;

	private String nexttype;

	private List<String> actiondesclist;

	private List<ItemActionVO> newactiondesclist;

	/**
	 * Starts as an empty ArrayList so getParamitemlist has a list to add to before setAttributes
	 * runs; setAttributes replaces it with whatever ParamItem.decode returns.
	 */
	private List<ParamItem> paramitemlist = new ArrayList<ParamItem>();

	private List<FunInfoVO> funinfo = new ArrayList<FunInfoVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		relatetype = (String) map.get("relatetype");
		relatename = (String) map.get("relatename");
		Object num = map.get("relatenum");
		relatenum = num == null ? null : String.valueOf(num);
		nexttype = (String) map.get("nexttype");
		List descs = (List) map.get("actiondesclist");
		// When a key is absent the previous list is kept, not cleared, so reusing one item for two
		// maps carries the old actions over.
		if (descs != null) {
			actiondesclist = new ArrayList<String>();
			for (Object desc : descs) {
				actiondesclist.add((String) desc);
			}
		}
		List newdescs = (List) map.get("newactiondesclist");
		if (newdescs != null) {
			newactiondesclist = new ArrayList<ItemActionVO>();
			for (Object desc : newdescs) {
				ItemActionVO vo = new ItemActionVO();
				vo.setAttributes((Map) desc);
				newactiondesclist.add(vo);
			}
		}
		paramitemlist = ParamItem.decode((List) map.get("paramitemlist"));
		// Unlike the action lists, funinfo is rebuilt on every call, so a map with no "funinfo"
		// leaves it empty rather than stale. Each entry must be a map, and its name is copied too,
		// though ROParams later sends only the other five fields.
		funinfo = new ArrayList<FunInfoVO>();
		List funs = (List) map.get("funinfo");
		if (funs != null) {
			for (Object o : funs) {
				Map fun = (Map) o;
				FunInfoVO vo = new FunInfoVO();
				vo.setOrgid((String) fun.get("orgid"));
				vo.setFuncode((String) fun.get("funcode"));
				vo.setBnstype((String) fun.get("bnstype"));
				vo.setWinid((String) fun.get("winid"));
				vo.setSubbnstype((String) fun.get("subbnstype"));
				vo.setName((String) fun.get("name"));
				funinfo.add(vo);
			}
		}
	}

	public String getRelatetype() {
		return relatetype;
	}

	public void setRelatetype(String relatetype) {
		this.relatetype = relatetype;
	}

	public String getRelatename() {
		return relatename;
	}

	public void setRelatename(String relatename) {
		this.relatename = relatename;
	}

	public String getRelatenum() {
		return relatenum;
	}

	public void setRelatenum(String relatenum) {
		this.relatenum = relatenum;
	}

	public String getNexttype() {
		return nexttype;
	}

	public void setNexttype(String nexttype) {
		this.nexttype = nexttype;
	}

	public List<String> getActiondesclist() {
		return actiondesclist;
	}

	public void setActiondesclist(List<String> actiondesclist) {
		this.actiondesclist = actiondesclist;
	}

	public List<ItemActionVO> getNewactiondesclist() {
		return newactiondesclist;
	}

	public void setNewactiondesclist(List<ItemActionVO> newactiondesclist) {
		this.newactiondesclist = newactiondesclist;
	}

	/** The list itself (callers add to it); an ArrayList. */
	public List<ParamItem> getParamitemlist() {
		return paramitemlist;
	}

	public void setParamitemlist(List<ParamItem> paramitemlist) {
		this.paramitemlist = paramitemlist;
	}

	/** An ArrayList (callers cast it). */
	public List<FunInfoVO> getFuninfo() {
		return funinfo;
	}

	public void setFuninfo(List<FunInfoVO> funinfo) {
		this.funinfo = funinfo;
	}
}
