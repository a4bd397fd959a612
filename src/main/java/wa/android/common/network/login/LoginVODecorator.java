/*
 * Each implementation receives the login result map once per successful login, after the account
 * is saved.
 */
package wa.android.common.network.login;

import java.util.Map;

import android.content.Context;

/**
 * A module's part in login: it receives the login result (user, orgs, function lists).
 */
public interface LoginVODecorator {

	void decorate(Context context, Map<String, Object> loginVO);
}
