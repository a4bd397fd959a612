/*
 * Reuses the persons list unchanged, so units are removed with itemType "2".
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;

/**
 * The business units of an object (extras roitem, objectid, funinfo): the persons list over the
 * RelatedUnit related item, whose parameters make the server list the object's units; removes
 * units (type "2").
 */
public class RelateUnitActivity extends EmployeeListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first so every removal this screen sends uses "2".
		itemType = "2";
		super.onCreate(savedInstanceState);
	}
}
