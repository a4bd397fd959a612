/*
 * A field kept GONE after construction, so checkNull never flags it, while its value object is
 * still built and shared with the element. showValue draws nothing.
 */
package wa.android.libs.commonform.view;

import android.content.Context;

import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A field that is never shown but is saved with the form, e.g. an initial value the template does
 * not hold ("initnulltype").
 */
public class CFHiddenView extends AbsCommonFormView {

	public CFHiddenView(Context context, ElementDataVO element) {
		super(context, element);
		setVisibility(GONE);
	}

	@Override
	protected void showValue(String show) {
	}
}
