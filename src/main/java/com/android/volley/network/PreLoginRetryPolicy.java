/*
 * A Volley retry policy with a fixed 10-second timeout and no retries. retry rethrows the error it
 * gets, so the first failure ends the request.
 */
package com.android.volley.network;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Pre-login is tried once, with a short timeout, so a wrong address is reported quickly.
 */
public class PreLoginRetryPolicy implements RetryPolicy {

	private static final int TIMEOUT_MS = 10000;

	@Override
	public int getCurrentTimeout() {
		return TIMEOUT_MS;
	}

	@Override
	public int getCurrentRetryCount() {
		return 0;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		throw error;
	}
}
