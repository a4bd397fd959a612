/*
 * Serializable draft of one object form. It holds what the form screen needs to rebuild the form,
 * the values entered per group, and a list of parameters looked up by id.
 */
package wa.android.libs.cache.view;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.data.TemplateVO;

/**
 * A draft of an object form (new or edited object, or related object): the template, how it was
 * requested, the object it belongs to, and the entered values per group.
 */
public class CFormCacheVO implements Serializable {

	/**
	 * Fixed so that stored drafts still deserialize after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/** Entered values per header group. */
	public List<Map<String, String>> headData;
	/** Entered values per body line. */
	public List<Map<String, String>> bodyData;

	private TemplateVO template;
	private TemplateComponentVO templateComponentVO;
	private String formtype;
	private String formsubtype;
	private String objecttype;
	private String objectid;
	private String corpName;
	private String titlestr;
	private boolean related;
	private boolean edited;
	/**
	 * Starts empty and grows only through addParamItem. Duplicates are kept, and getParamItemById
	 * returns the earliest one with a matching id.
	 */
	private List<ParamItem> paramItems = new ArrayList<ParamItem>();

	public TemplateVO getTemplate() {
		return template;
	}

	public void setTemplate(TemplateVO template) {
		this.template = template;
	}

	public TemplateComponentVO getTemplateComponentVO() {
		return templateComponentVO;
	}

	public void setTemplateComponentVO(TemplateComponentVO templateComponentVO) {
		this.templateComponentVO = templateComponentVO;
	}

	public String getFormtype() {
		return formtype;
	}

	public void setFormtype(String formtype) {
		this.formtype = formtype;
	}

	public String getFormsubtype() {
		return formsubtype;
	}

	public void setFormsubtype(String formsubtype) {
		this.formsubtype = formsubtype;
	}

	public String getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
	}

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public String getTitlestr() {
		return titlestr;
	}

	public void setTitlestr(String titlestr) {
		this.titlestr = titlestr;
	}

	public boolean isRelated() {
		return related;
	}

	public void setRelated(boolean related) {
		this.related = related;
	}

	public boolean isEdited() {
		return edited;
	}

	public void setEdited(boolean edited) {
		this.edited = edited;
	}

	/**
	 * Returns the same list as the public headData field, so the accessors and the field can be
	 * used interchangeably.
	 */
	public List<Map<String, String>> getHeadData() {
		return headData;
	}

	public void setHeadData(List<Map<String, String>> headData) {
		this.headData = headData;
	}

	public List<Map<String, String>> getBodyData() {
		return bodyData;
	}

	public void setBodyData(List<Map<String, String>> bodyData) {
		this.bodyData = bodyData;
	}

	/**
	 * The id is not checked, so a second item with an existing id is appended and is never found
	 * by id.
	 */
	public void addParamItem(ParamItem item) {
		paramItems.add(item);
	}

	/** The stored parameter with that id, or null. */
	public ParamItem getParamItemById(String id) {
		for (ParamItem item : paramItems) {
			// A null id never matches, so it returns null even if an item has a null id. Otherwise
			// ids are compared with equals.
			if (id != null && id.equals(item.getId())) {
				return item;
			}
		}
		return null;
	}
}
