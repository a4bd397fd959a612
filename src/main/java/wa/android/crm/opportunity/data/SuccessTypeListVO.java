/*
 * Only picks the key; the parsing and item shape come from BOReferListVO.
 */
package wa.android.crm.opportunity.data;

/**
 * The 成交方式 choices of an opportunity: the reply map's "successtype" list of {id, name}.
 */
public class SuccessTypeListVO extends BOReferListVO {

	public SuccessTypeListVO() {
		super("successtype");
	}
}
