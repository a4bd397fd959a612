/*
 * Turns the map form of one getVisitTaskList page into typed objects that the activity reads
 * through the getters. decode copies totalnum and the string fields of each tasklist row. Apart
 * from setScheduledate, decode is the only place that writes the fields.
 */
package wa.android.visittask.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of a month's visit tasks, as getVisitTaskList returns it under "visittask": the total
 * count and the task lines (a customer to visit within a task, and the date it is scheduled on).
 */
public class VisitTaskVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String totalnum;

	/**
	 * Starts empty, so getTasklist never returns null, even when the map has no rows.
	 */
	private List<TaskItem> tasklist = new ArrayList<TaskItem>();

	/** One customer line of a visit task. */
	public static class TaskItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String visitid;

		private String visititemid;

		private String taskname;

		private String customerid;

		private String customername;

		private String address;

		private String scheduledate;

		public String getVisitid() {
			return visitid;
		}

		public String getVisititemid() {
			return visititemid;
		}

		public String getTaskname() {
			return taskname;
		}

		public String getCustomerid() {
			return customerid;
		}

		public String getCustomername() {
			return customername;
		}

		public String getAddress() {
			return address;
		}

		/** The scheduled date (yyyy-MM-dd), or "" while not scheduled. */
		public String getScheduledate() {
			// Mapping null to "" lets callers test length() without a null check.
			return scheduledate == null ? "" : scheduledate;
		}

		public void setScheduledate(String scheduledate) {
			this.scheduledate = scheduledate;
		}
	}

	/** Reads "totalnum" and the "tasklist" rows; a null map gives an empty list. */
	public static VisitTaskVO decode(Map map) {
		VisitTaskVO vo = new VisitTaskVO();
		// A null map leaves totalnum null, which the list screen's number parsing turns into the
		// loaded count.
		if (map == null) {
			return vo;
		}
		vo.totalnum = (String) map.get("totalnum");
		List rows = (List) map.get("tasklist");
		if (rows != null) {
			for (Object o : rows) {
				// Every row must be a map with string values, or these casts fail.
				Map row = (Map) o;
				TaskItem item = new TaskItem();
				item.visitid = (String) row.get("visitid");
				item.visititemid = (String) row.get("visititemid");
				item.taskname = (String) row.get("taskname");
				item.customerid = (String) row.get("customerid");
				item.customername = (String) row.get("customername");
				item.address = (String) row.get("address");
				// Stays null when the row has no schedule; the getter reports that as "".
				item.scheduledate = (String) row.get("scheduledate");
				vo.tasklist.add(item);
			}
		}
		return vo;
	}

	public String getTotalnum() {
		return totalnum;
	}

	public List<TaskItem> getTasklist() {
		return tasklist;
	}
}
