/*
 * A serializable holder keyed by the field's item key. Subclasses supply the real value and turn
 * it into a wire parameter, and this class supplies the emptiness check.
 */
package wa.android.libs.commonform.filed;

import java.io.Serializable;

import wa.android.common.network.WAParValueVO;

/**
 * The value a form field holds, under its item key: the real value sent on save and its wire
 * form (an item with "itemkey" and "realvalue").
 */
public abstract class AbsFieldValue implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The item key of the field. */
	public String key;

	public AbsFieldValue(String key) {
		this.key = key;
	}

	public abstract WAParValueVO toWAParameter();

	/** The real value (a pk for refers and combos). */
	public abstract String getValue();

	/**
	 * A value made only of whitespace counts as empty. For example, "  " trims to length 0, so a
	 * required field holding it fails checkNull in the view.
	 */
	public boolean getRealValueEmpty() {
		String value = getValue();
		return value == null || value.trim().length() == 0;
	}
}
