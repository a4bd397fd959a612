/*
 * setAttributes is the only way to fill both fields; each call overwrites both, and before it they
 * are null.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One choice of a combo field: the value sent and the text shown ({value, text}).
 */
public class EnumValueVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	private String text;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		value = MapValues.str(map, "value");
		text = MapValues.str(map, "text");
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}
