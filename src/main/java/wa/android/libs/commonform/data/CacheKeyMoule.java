/*
 * An immutable pair: both values are fixed at construction since there are no setters, and either
 * stays null if the caller passes null.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * The key and version of a cached form template (pkvalue = templatepk, tsvalue = ts), sent with
 * the template action so the server can answer "use the cache".
 */
public class CacheKeyMoule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pkvalue;

	private String tsvalue;

	public CacheKeyMoule(String pkvalue, String tsvalue) {
		this.pkvalue = pkvalue;
		this.tsvalue = tsvalue;
	}

	public String getPkvalue() {
		return pkvalue;
	}

	public String getTsvalue() {
		return tsvalue;
	}
}
