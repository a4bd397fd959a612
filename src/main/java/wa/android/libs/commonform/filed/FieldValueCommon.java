/*
 * Holds a field's real value and optional shown text, and builds the itemkey/realvalue/showvalue
 * parameter from them.
 */
package wa.android.libs.commonform.filed;

import wa.android.common.network.WAParValueVO;

/**
 * A field value made of a real value and, for refers and combos, the text shown for it.
 */
public class FieldValueCommon extends AbsFieldValue {

	private static final long serialVersionUID = 1L;

	private String realvalue;
	private String showvalue;

	public FieldValueCommon(String key, String value) {
		super(key);
		this.realvalue = value;
	}

	public FieldValueCommon(String key, String value, String showvalue) {
		super(key);
		this.realvalue = value;
		this.showvalue = showvalue;
	}

	@Override
	public WAParValueVO toWAParameter() {
		WAParValueVO vo = new WAParValueVO();
		vo.addField("itemkey", key);
		// A null real value is sent as an empty string, so the item always carries realvalue.
		// showvalue is left out entirely when it is null.
		vo.addField("realvalue", realvalue == null ? "" : realvalue);
		if (showvalue != null) {
			vo.addField("showvalue", showvalue);
		}
		return vo;
	}

	@Override
	public String getValue() {
		return realvalue;
	}

	public String getShowValue() {
		return showvalue;
	}

	/**
	 * Both parts are always replaced together. Passing null for the text makes the view's
	 * getShowData fall back to the real value.
	 */
	public void setValue(String realvalue, String showvalue) {
		this.realvalue = realvalue;
		this.showvalue = showvalue;
	}
}
