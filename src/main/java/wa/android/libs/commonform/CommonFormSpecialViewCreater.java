/*
 * needSpecialViewCreater picks the fields a screen takes over, and createView builds the view for
 * each such field.
 */
package wa.android.libs.commonform;

import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * Lets a form screen make its own view for some fields instead of the standard one.
 */
public interface CommonFormSpecialViewCreater {

	boolean needSpecialViewCreater(ElementDataVO element);

	AbsCommonFormView createView(ElementDataVO element);
}
