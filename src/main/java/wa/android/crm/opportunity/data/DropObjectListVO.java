/*
 * Only picks the key; the parsing and item shape come from BOReferListVO.
 */
package wa.android.crm.opportunity.data;

/**
 * The 丢单对象 choices of an opportunity: the reply map's "dropobject" list of {id, name}.
 */
public class DropObjectListVO extends BOReferListVO {

	public DropObjectListVO() {
		super("dropobject");
	}
}
