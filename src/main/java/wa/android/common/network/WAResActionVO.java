/*
 * Holds one action's reply; callers count flag 0 as success and show desc otherwise.
 */
package wa.android.common.network;

import java.util.List;

/**
 * The server's reply to one action.
 */
public class WAResActionVO {

	public int flag;

	public String desc;

	public String actiontype;

	public List<WAResStructVO> responseList;
}
