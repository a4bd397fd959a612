/*
 * Carries one template field through the form. setAttributes reads its template attributes from
 * the server map; the form later attaches the formula, refer filter, position and field value;
 * copy clones it for new body lines. The clone is shallow for the lists and for the formula and
 * filter objects, so all copies of a field share them, while each copy gets its own empty value
 * slot. Most remaining members are plain accessors over these fields.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.filed.AbsFieldValue;

/**
 * One field of a form template: key, name, type (e.g. "refertype", "combo", "initnulltype"),
 * refer, flags and default value, as the template gives them ({itemkey, itemname, itemtype,
 * referto, controlid, defaultvalue, defaultreferpk, allowempty, editable, enable, visible,
 * multiselected, related ("Y"/"N"), editformula, length, precision, pathstringlist: [text],
 * enumitemlist: [EnumValueVO], relateditemlist: [RelatedItemVO]}); plus what the form adds: the
 * formula and refer filter of the field, its position and its current value.
 */
public class ElementDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * BodyLineVO lookups match on this key, so changing it through setItemKey changes which
	 * lookups find the field.
	 */
	private String itemKey;

	private String itemName;

	private String itemType;

	private String referTo;

	private String controlId;

	private String defaultValue;

	private String defaultReferPK;

	/**
	 * Four flags start true and two false; setAttributes passes the same values as defaults to
	 * MapValues.bool, so a template that leaves a flag out keeps these values.
	 */
	private boolean allowEmpty = true;

	private boolean editable = true;

	private boolean enable = true;

	private boolean visible = true;

	private boolean multiselected;

	private boolean related;

	private String editFormula;

	private String length;

	private String precision;

	/**
	 * The three lists start null, unlike the lists of the other VOs here, which start empty;
	 * setAttributes or a setter must run before they are read.
	 */
	private List<String> pathStringList;

	private List<EnumValueVO> enumItemList;

	private List<RelatedItemVO> relatedItemList;

	/**
	 * Never set by setAttributes; only setResFomula fills it.
	 */
	private ResFomulaVO resFomula;

	/**
	 * Like resFomula, filled only through setrFilter and not by setAttributes.
	 */
	private RelateFilterVO rFilter;

	private String position;

	/**
	 * copy never carries it over, so a freshly made line starts with no values.
	 */
	private AbsFieldValue value;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// Every template attribute is overwritten, so calling this again fully reloads the field;
		// position, resFomula, rFilter and value are left as they were.
		itemKey = MapValues.str(map, "itemkey");
		itemName = MapValues.str(map, "itemname");
		itemType = MapValues.str(map, "itemtype");
		referTo = MapValues.str(map, "referto");
		controlId = MapValues.str(map, "controlid");
		defaultValue = MapValues.str(map, "defaultvalue");
		defaultReferPK = MapValues.str(map, "defaultreferpk");
		allowEmpty = MapValues.bool(map, "allowempty", true);
		editable = MapValues.bool(map, "editable", true);
		enable = MapValues.bool(map, "enable", true);
		visible = MapValues.bool(map, "visible", true);
		multiselected = MapValues.bool(map, "multiselected", false);
		related = MapValues.bool(map, "related", false);
		editFormula = MapValues.str(map, "editformula");
		length = MapValues.str(map, "length");
		precision = MapValues.str(map, "precision");
		// pathStringList takes whatever MapValues.strs returns, as is.
		pathStringList = MapValues.strs(map, "pathstringlist");
		// The enum and related lists are rebuilt on each call, each map decoded into its own VO,
		// in order.
		enumItemList = new ArrayList<EnumValueVO>();
		for (Map item : MapValues.maps(map, "enumitemlist")) {
			EnumValueVO vo = new EnumValueVO();
			vo.setAttributes(item);
			enumItemList.add(vo);
		}
		relatedItemList = new ArrayList<RelatedItemVO>();
		for (Map item : MapValues.maps(map, "relateditemlist")) {
			RelatedItemVO vo = new RelatedItemVO();
			vo.setAttributes(item);
			relatedItemList.add(vo);
		}
	}

	/** A new element with the same template attributes, formula, filter and defaults (no value). */
	public ElementDataVO copy() {
		// position is copied too, but createBodyLineVO overwrites it right after.
		ElementDataVO vo = new ElementDataVO();
		vo.itemKey = itemKey;
		vo.itemName = itemName;
		vo.itemType = itemType;
		vo.referTo = referTo;
		vo.controlId = controlId;
		vo.defaultValue = defaultValue;
		vo.defaultReferPK = defaultReferPK;
		vo.allowEmpty = allowEmpty;
		vo.editable = editable;
		vo.enable = enable;
		vo.visible = visible;
		vo.multiselected = multiselected;
		vo.related = related;
		vo.editFormula = editFormula;
		vo.length = length;
		vo.precision = precision;
		// The lists and the formula and filter objects are shared by reference: editing the enum
		// list through one copy changes it for the template and for every other copy.
		vo.pathStringList = pathStringList;
		vo.enumItemList = enumItemList;
		vo.relatedItemList = relatedItemList;
		vo.resFomula = resFomula;
		vo.rFilter = rFilter;
		vo.position = position;
		return vo;
	}

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getReferTo() {
		return referTo;
	}

	public void setReferTo(String referTo) {
		this.referTo = referTo;
	}

	public String getControlId() {
		return controlId;
	}

	public void setControlId(String controlId) {
		this.controlId = controlId;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultReferPK() {
		return defaultReferPK;
	}

	public void setDefaultReferPK(String defaultReferPK) {
		this.defaultReferPK = defaultReferPK;
	}

	public boolean isAllowEmpty() {
		return allowEmpty;
	}

	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isMultiselected() {
		return multiselected;
	}

	public void setMultiselected(boolean multiselected) {
		this.multiselected = multiselected;
	}

	public boolean isRelated() {
		return related;
	}

	public void setRelated(boolean related) {
		this.related = related;
	}

	public String getEditFormula() {
		return editFormula;
	}

	public void setEditFormula(String editFormula) {
		this.editFormula = editFormula;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public List<String> getPathStringList() {
		return pathStringList;
	}

	public void setPathStringList(List<String> pathStringList) {
		this.pathStringList = pathStringList;
	}

	public List<EnumValueVO> getEnumItemList() {
		return enumItemList;
	}

	public void setEnumItemList(List<EnumValueVO> enumItemList) {
		this.enumItemList = enumItemList;
	}

	public List<RelatedItemVO> getRelatedItemList() {
		return relatedItemList;
	}

	public void setRelatedItemList(List<RelatedItemVO> relatedItemList) {
		this.relatedItemList = relatedItemList;
	}

	public ResFomulaVO getResFomula() {
		return resFomula;
	}

	public void setResFomula(ResFomulaVO resFomula) {
		this.resFomula = resFomula;
	}

	public void setrFilter(RelateFilterVO rFilter) {
		this.rFilter = rFilter;
	}

	/** "1" for a header field, "2" and the line number for a body line field. */
	public String getPosition() {
		return position;
	}

	/**
	 * Set by createBodyLineVO and ElementGroupVO4Header, never by setAttributes.
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/** The value the field's view holds; null before a view is made for it. */
	public AbsFieldValue getValue() {
		return value;
	}

	public void setValue(AbsFieldValue value) {
		this.value = value;
	}
}
