/*
 * Holds the comment maps parsed from one reply. setAttribute replaces them on each call, and
 * getComments hands out the live list.
 */
package wa.android.yonyoucrm.comment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The comments of an object, from a getCommentList reply's "commenlist" ({comment: [{commentid,
 * comment, score, commentperson, commenttime, candelete}]}); a null map gives no comments.
 */
public class CommentListVO {

	private List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unchecked")
	public void setAttribute(Map<String, Object> map) {
		comments = new ArrayList<Map<String, Object>>();
		// A null map, or a missing or non-list "comment" value, leaves the list empty rather than
		// keeping old comments. Each item is cast to a map as it is copied.
		if (map != null && map.get("comment") instanceof List) {
			for (Object item : (List<Object>) map.get("comment")) {
				comments.add((Map<String, Object>) item);
			}
		}
	}

	/** The comments, each a map of the keys above. */
	public List<Map<String, Object>> getComments() {
		return comments;
	}
}
