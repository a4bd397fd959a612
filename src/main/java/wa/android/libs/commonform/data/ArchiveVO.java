/*
 * Holds a refer record's id, code and name, filled from a reply map or through the setters.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A record a refer field can pick ({id, code, name}); two are equal when their ids are.
 */
public class ArchiveVO implements Serializable {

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

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ArchiveVO)) {
			return false;
		}
		String other = ((ArchiveVO) o).id;
		// Only ids are compared: records with the same id but different names are equal, and so
		// are two records whose ids are both null.
		return id == null ? other == null : id.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes the id alone to agree with equals; a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
