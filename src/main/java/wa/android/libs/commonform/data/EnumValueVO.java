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

	public EnumValueVO() {
	}

	public EnumValueVO(String value, String text) {
		this.value = value;
		this.text = text;
	}

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		value = MapValues.str(map, "value");
		text = MapValues.str(map, "text");
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
