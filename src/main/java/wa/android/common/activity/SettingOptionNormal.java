package wa.android.common.activity;

/**
 * A settings entry that opens its screen when tapped.
 */
public class SettingOptionNormal extends SettingOption {
}
