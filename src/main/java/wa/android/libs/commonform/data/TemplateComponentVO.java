/*
 * Keeps a form request's actions in an ordered list. addAction appends, and getActionList returns
 * the live list, so callers read actions in the order they were added.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions of one form request (template action and init-data action, in the order added),
 * passed to the form screen as the "templatevo" extra.
 */
public class TemplateComponentVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TemplateActionVO> actionList = new ArrayList<TemplateActionVO>();

	public void addAction(TemplateActionVO action) {
		actionList.add(action);
	}

	public List<TemplateActionVO> getActionList() {
		return actionList;
	}
}
