/*
 * Holds one fixed client id string constant.
 */
package wa.android.crm.commonform.data;

public class NC631Constants {
	public static final String CID_QDBS = "WA00054";
}
