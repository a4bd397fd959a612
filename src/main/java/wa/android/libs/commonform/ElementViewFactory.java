/*
 * Maps a field's item type to one concrete view class and stamps each new view with ids drawn from
 * a single counter that all factory instances share.
 */
package wa.android.libs.commonform;

import android.app.Activity;

import wa.android.crm.commonform.view.CFEditBooleanView;
import wa.android.crm.commonform.view.CFTextAreaView;
import wa.android.libs.commonform.action.view.CFReferToView;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.CFActionView;
import wa.android.libs.commonform.view.CFAddressView;
import wa.android.libs.commonform.view.CFComboView;
import wa.android.libs.commonform.view.CFDateTimeView;
import wa.android.libs.commonform.view.CFEditPhoneView;
import wa.android.libs.commonform.view.CFEditSimpleView;
import wa.android.libs.commonform.view.CFHiddenView;
import wa.android.libs.commonform.view.refer.CFReferView;

/**
 * Makes the view of a template field by its item type: "refertype" refer, "treerefer" refer picked
 * from a tree (e.g. departments), "referto" related
 * record, "combo" choice, "date"/"datetime" date, "boolean" check box, "textarea" long text,
 * "phone" phone number, "address" address, "action" query button, "initnulltype" hidden; any other
 * type ("string", "integer", "decimal", "money", "percent", "email", "url"...) a text field.
 * Every view gets its own id, because a picker's request code is the id of the view that opened
 * it (ids stay between 1000 and 30000, clear of the screens' own request codes).
 */
public class ElementViewFactory {

	/**
	 * Holds the next id to hand out; it is read and advanced only inside newViewIds, under the
	 * class lock.
	 */
	private static int nextId = 1000;

	protected Activity activity;

	public ElementViewFactory(Activity activity) {
		this.activity = activity;
	}

	/** The first of count consecutive new view ids. */
	public static synchronized int newViewIds(int count) {
		// Wraps before a block would pass 30000, so a block is never split: with nextId 29998 and
		// count 5, 30003 > 30000, so the block starts at 1000 and nextId becomes 1005; with nextId
		// 29995, 30000 is not greater, so ids 29995 to 29999 are given.
		if (nextId + count > 30000) {
			nextId = 1000;
		}
		int id = nextId;
		nextId += count;
		return id;
	}

	public AbsCommonFormView createView(ElementDataVO element) {
		// A null item type becomes empty, which matches no case and so gets a plain text field.
		String type = element.getItemType() == null ? "" : element.getItemType();
		AbsCommonFormView view;
		if ("refertype".equals(type) || "treerefer".equals(type)) {
			view = new CFReferView(activity, element);
		} else if ("referto".equals(type)) {
			view = new CFReferToView(activity, element);
		} else if ("combo".equals(type)) {
			view = new CFComboView(activity, element);
		} else if ("date".equals(type) || "datetime".equals(type)) {
			view = new CFDateTimeView(activity, element);
		} else if ("boolean".equals(type)) {
			view = new CFEditBooleanView(activity, element);
		} else if ("textarea".equals(type)) {
			view = new CFTextAreaView(activity, element);
		} else if ("phone".equals(type)) {
			view = new CFEditPhoneView(activity, element);
		} else if ("action".equals(type)) {
			view = new CFActionView(activity, element);
		} else if ("initnulltype".equals(type)) {
			view = new CFHiddenView(activity, element);
		} else if ("address".equals(type)) {
			// An address view takes five consecutive ids through assignIds and returns early, so
			// it never reaches the single setId below.
			CFAddressView address = new CFAddressView(activity, element);
			address.assignIds(newViewIds(5));
			return address;
		} else {
			view = new CFEditSimpleView(activity, element);
		}
		// Every other branch lands here and gets exactly one id.
		view.setId(newViewIds(1));
		return view;
	}
}
