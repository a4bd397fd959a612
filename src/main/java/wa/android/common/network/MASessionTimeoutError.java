/*
 * Volley error that carries a message and sets an expired session apart from other request
 * failures.
 */
package wa.android.common.network;

import com.android.volley.VolleyError;

/**
 * The server answered that the session is unknown or expired.
 */
public class MASessionTimeoutError extends VolleyError {

	public MASessionTimeoutError(String message) {
		super(message);
	}
}
