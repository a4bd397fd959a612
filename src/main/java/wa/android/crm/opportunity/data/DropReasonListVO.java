/*
 * Only picks the key; the parsing and item shape come from BOReferListVO.
 */
package wa.android.crm.opportunity.data;

/**
 * The 丢单原因 choices of an opportunity: the reply map's "dropreason" list of {id, name}.
 */
public class DropReasonListVO extends BOReferListVO {

	public DropReasonListVO() {
		super("dropreason");
	}
}
