/*
 * Implemented by the screen context. fireFormula in AbsCommonFormView calls it with the field's
 * text, its formula and its position, and always passes false for isdelete.
 */
package wa.android.libs.commonform.view;

import wa.android.libs.commonform.data.ResFomulaVO;

/**
 * Receives a field's change when the field has a server formula, so the screen can ask the server
 * for the values that depend on it.
 */
public interface SubmitFomulaInterface {

	void handleEditTextChange(String text, ResFomulaVO resFomulaVO, String position, boolean isdelete);
}
