/*
 * Holds the id, name and code of one sub business type, copied out of a server map by
 * setAttributes; SubBnsTypeListVO builds one per list entry.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One sub business type of a function: id, name and code (keys "id", "name", "code").
 */
public class SubBnsTypeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String code;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		code = (String) map.get("code");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
