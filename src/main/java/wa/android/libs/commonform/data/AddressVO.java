package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One place of an address level (country, province, city or district): {id, code, name}.
 */
public class AddressVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String code;

	private String name;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = MapValues.str(map, "id");
		code = MapValues.str(map, "code");
		name = MapValues.str(map, "name");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
