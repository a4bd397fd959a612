/*
 * Builds a single request that adds a list of items to one object, with one action per item id,
 * and sends it to the common servlet. The caller's handler receives the reply as the parent
 * provider handles it. ChoosePersonActivity is the caller and only calls this with a non-empty
 * list.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.constants.CommonServers;

/**
 * Adds persons (type "1", user ids) or business units (type "2", org ids) to an object, persons
 * with their role (employeetype "1" 负责人, "2" 参与人) where one is given, one
 * "addEmployeeOrUnit" action per item in one request; the replies are read as the removal's:
 * message 258 when done, 5 with {"flagexception"} when refused, -10 on a transport failure.
 */
public class AddEmployeeORUnitProvider extends RemoveEmployeeORUnitProvider {

	public AddEmployeeORUnitProvider(BaseActivity context, Handler handler) {
		super(context, handler);
	}

	public void addRneyuanOrUnit(String id, String type, String role, List<String> itemIds) {
		// One request holds every action, so all the ticked items go out in a single call.
		WARequestVO requestVO = new WARequestVO(this);
		// Items are added in list order; an empty list would build a request with no actions.
		for (String itemId : itemIds) {
			WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("addEmployeeOrUnit");
			actionVO.addPar("id", id);
			actionVO.addPar("type", type);
			actionVO.addPar("itemid", itemId);
			// A null role omits employeetype entirely; for example, a picker opened without a
			// "type" extra sends only id, type and itemid.
			if (role != null) {
				actionVO.addPar("employeetype", role);
			}
			// Each action is registered under the same code, "WA00054".
			requestVO.addWAActionVO("WA00054", actionVO);
		}
		// The URL is the configured server address followed by the common servlet path.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, requestVO);
	}
}
