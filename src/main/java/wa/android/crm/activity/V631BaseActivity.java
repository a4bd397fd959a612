package wa.android.crm.activity;

/**
 * The CRM screens' name for the object-action screen base.
 */
public class V631BaseActivity extends wa.android.libs.util.V631BaseActivity {
}
