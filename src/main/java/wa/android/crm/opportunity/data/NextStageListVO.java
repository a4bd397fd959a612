/*
 * Only picks the key; the parsing and item shape come from BOReferListVO.
 */
package wa.android.crm.opportunity.data;

/**
 * The 下一阶段 choices of an opportunity: the reply map's "nextstage" list of {id, name}.
 */
public class NextStageListVO extends BOReferListVO {

	public NextStageListVO() {
		super("nextstage");
	}
}
