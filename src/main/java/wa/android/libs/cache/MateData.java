/*
 * Immutable pair of receiving class name and store time. XmlUtils takes the class name from the
 * enclosing class tag and the time from the item's time attribute.
 */
package wa.android.libs.cache;

import java.io.Serializable;

/**
 * Where a cached entry goes back to: the receiving class name, and when it was stored.
 */
public class MateData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classname;
	private String time;

	public MateData(String classname, String time) {
		this.classname = classname;
		this.time = time;
	}

	public String getClassname() {
		return classname;
	}

	public String getTime() {
		return time;
	}
}
