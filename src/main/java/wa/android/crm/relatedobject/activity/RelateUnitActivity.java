package wa.android.crm.relatedobject.activity;

/**
 * The business units of an object (extras roitem, objectid, funinfo): the persons list over the
 * RelatedUnit related item, whose parameters make the server list the object's units.
 */
public class RelateUnitActivity extends EmployeeListActivity {
}
