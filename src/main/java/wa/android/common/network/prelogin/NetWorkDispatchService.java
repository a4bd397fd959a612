/*
 * Builds the JSON body of the pre-login request from the application id and a fixed os value.
 */
package wa.android.common.network.prelogin;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.AppConfig;

/**
 * Builds the pre-login body, by which the server tells whether this application may log in.
 */
public class NetWorkDispatchService {

	private static NetWorkDispatchService instance = new NetWorkDispatchService();

	public static NetWorkDispatchService getInstance() {
		return instance;
	}

	/**
	 * The result has the form {"appid":<AppConfig.getAppId()>,"os":"Android"}; put can throw
	 * JSONException, which is passed to the caller.
	 */
	public String packageRequestBody() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("appid", AppConfig.getAppId());
		body.put("os", "Android");
		return body.toString();
	}
}
