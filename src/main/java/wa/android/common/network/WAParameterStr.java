/*
 * Parameter whose value is one string, sent as JSON null when the string is null.
 */
package wa.android.common.network;

/**
 * A string parameter.
 */
public class WAParameterStr extends WAParameter {

	public String value;

	public WAParameterStr(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	protected Object valueToJSON() {
		return value;
	}
}
