/*
 * Carries one action of a form request as a plain holder. Each field starts null and is set only
 * through its setter, with no checks. Code reading the action must therefore expect any of them to
 * be missing. TemplateComponentVO collects these actions in the order they are added.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * One action of a form request that a screen prepares for the form screen: its action type
 * (e.g. getTemplate, an init-data action), the object type, the object id, the function it is
 * made for and, for a related object, the function of the object to create (nextInfo).
 */
public class TemplateActionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actionType;

	private String objecttype;

	private String id;

	private FunInfoVO funInfo;

	private FunInfoVO nextInfo;

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public FunInfoVO getFunInfo() {
		return funInfo;
	}

	public void setFunInfo(FunInfoVO funInfo) {
		this.funInfo = funInfo;
	}

	public FunInfoVO getNextInfo() {
		return nextInfo;
	}

	public void setNextInfo(FunInfoVO nextInfo) {
		this.nextInfo = nextInfo;
	}
}
