package wa.android.crm.opportunity.activity;

import wa.android.crm.object.activity.MajorObjectListActivity;

/**
 * The opportunity list of the home tile CA211010: the object list of kind "4" (extras funInfo,
 * objectType, title), whose rows open the opportunity detail.
 */
public class BOObjectListActivity extends MajorObjectListActivity {
}
