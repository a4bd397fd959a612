/*
 * Adapts the CRM requester base to this library: subclasses pass the screen, handler and message
 * id straight to the parent constructor, and they inherit a component id field.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;

/**
 * The common-form library's providers: the CRM provider base with the component they address.
 */
public abstract class WAVORequester extends wa.android.crm.commonform.dataprovider.WAVORequester {

	protected String compomentId = "WA00054";

	public WAVORequester(BaseActivity context, Handler handler, int msgId) {
		super(context, handler, msgId);
	}
}
