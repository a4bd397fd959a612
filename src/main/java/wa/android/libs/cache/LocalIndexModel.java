/*
 * In-memory form of the draft index that XmlUtils fills from XML and serializes back.
 */
package wa.android.libs.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The local draft index (index.txt): the stored entries per receiving class.
 */
public class LocalIndexModel {

	/**
	 * Read from and written to the index tag's version attribute.
	 */
	private String appSersion;
	private String lastDataTime;
	/**
	 * Entries per receiving class name, in the order their item tags appear.
	 */
	private Map<String, List<DataItem>> dataList;
	/**
	 * When set, writeXML writes only the dataList entries whose class name it contains.
	 */
	private Set<String> classes;

	public String getAppSersion() {
		return appSersion;
	}

	public void setAppSersion(String appSersion) {
		this.appSersion = appSersion;
	}

	public String getLastDataTime() {
		return lastDataTime;
	}

	public void setLastDataTime(String lastDataTime) {
		this.lastDataTime = lastDataTime;
	}

	public Map<String, List<DataItem>> getDataList() {
		return dataList;
	}

	public void setDataList(Map<String, List<DataItem>> dataList) {
		this.dataList = dataList;
	}

	public Set<String> getClasses() {
		return classes;
	}

	public void setClasses(Set<String> classes) {
		this.classes = classes;
	}
}
