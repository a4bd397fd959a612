package wa.android.common.activity;

import android.app.Activity;

/**
 * One entry of the settings menu: a description, a picture and the screen it opens.
 */
public abstract class SettingOption {

	private String des;

	private int imageResID;

	private Class<? extends Activity> triggerClazz;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getImageResID() {
		return imageResID;
	}

	public void setImageResID(int imageResID) {
		this.imageResID = imageResID;
	}

	public Class<? extends Activity> getTriggerClazz() {
		return triggerClazz;
	}

	public void setTriggerClazz(Class<? extends Activity> triggerClazz) {
		this.triggerClazz = triggerClazz;
	}
}
