/*
 * Carries the error texts of one reply from a data provider to its screen, in two lists that start
 * empty.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The errors of one reply, as a provider hands them to its screen: the action types whose reply
 * could not be read (messageList, under "exception") and the server's error texts of the actions
 * whose flag was not 0 (flagmessageList, under "flagexception").
 */
public class ExceptionEncapsulationVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There are no setters. Providers fill these lists by adding to what the getters return, as
	 * DelCFDataProvider does with the flag list.
	 */
	private List<String> messageList = new ArrayList<String>();

	private List<String> flagmessageList = new ArrayList<String>();

	public List<String> getMessageList() {
		return messageList;
	}

	public List<String> getFlagmessageList() {
		return flagmessageList;
	}
}
