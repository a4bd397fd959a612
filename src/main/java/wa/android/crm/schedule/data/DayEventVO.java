package wa.android.crm.schedule.data;

import java.io.Serializable;

/**
 * A schedule event of a day: theme, begin and end time ("yyyy-MM-dd HH:mm").
 */
public class DayEventVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String theme;

	private String begintime;

	private String endtime;

	public String getTheme() {
		return theme;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}
}
