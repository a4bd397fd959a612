/*
 * One draft's index entry as XmlUtils reads and writes it, one item tag per entry.
 */
package wa.android.libs.cache;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the local draft index: its key, the texts that describe it (time, title, name...),
 * the class that receives it, and whether it is finished.
 */
public class DataItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Written as the item's key attribute. A null key is written as an empty string, so it reads
	 * back as "".
	 */
	private String itemKey;
	private List<String> descData;
	private MateData mateData;
	/**
	 * Written as "Y" or "N"; any other value read back counts as not finished.
	 */
	private boolean isfinish;

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public List<String> getDescData() {
		return descData;
	}

	public void setDescData(List<String> descData) {
		this.descData = descData;
	}

	public MateData getMateData() {
		return mateData;
	}

	public void setMateData(MateData mateData) {
		this.mateData = mateData;
	}

	public boolean isIsfinish() {
		return isfinish;
	}

	public void setIsfinish(boolean isfinish) {
		this.isfinish = isfinish;
	}
}
