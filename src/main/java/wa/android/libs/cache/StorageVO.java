/*
 * Serializable snapshot of a form being edited, holding enough to rebuild and refill it later.
 * CommonFormLayout.getStorageData fills the two value lists, one map per stored header group and
 * one per body group in their layout order. The caller sets everything else through the accessors.
 */
package wa.android.libs.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.TemplateVO;

/**
 * A form draft: its template, the entered values per header group and body line, and what the
 * screen needs to reopen it.
 */
public class StorageVO implements Serializable {

	/**
	 * Kept fixed so that drafts already serialized still deserialize after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1L;

	/** Entered values (item key to real value, and key + "_show" to shown text) per header group. */
	public List<Map<String, String>> headData;
	/** Entered values per body line. */
	public List<Map<String, String>> bodyData;

	/**
	 * Every object held here must itself be serializable for the draft to be written. A
	 * non-serializable template, function info, GPS info or map value makes serialization fail.
	 */
	private TemplateVO template;
	private String eventid;
	private String workitemname;
	private String objecttype;
	private boolean isedit;
	private boolean ishavesub;
	private FunInfoVO funInfoVO;
	private FunInfoVO rl_funInfo;
	private GpsInfoVO gpsInfoVO;
	/**
	 * Values of any type can be put here, but only Serializable ones survive writing the draft.
	 */
	private HashMap<String, Object> mapValues;

	public TemplateVO getTemplate() {
		return template;
	}

	public void setTemplate(TemplateVO template) {
		this.template = template;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public String getWorkitemname() {
		return workitemname;
	}

	public void setWorkitemname(String workitemname) {
		this.workitemname = workitemname;
	}

	public String getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
	}

	public boolean isIsedit() {
		return isedit;
	}

	public void setIsedit(boolean isedit) {
		this.isedit = isedit;
	}

	public boolean isIshavesub() {
		return ishavesub;
	}

	public void setIshavesub(boolean ishavesub) {
		this.ishavesub = ishavesub;
	}

	public FunInfoVO getFunInfoVO() {
		return funInfoVO;
	}

	public void setFunInfoVO(FunInfoVO funInfoVO) {
		this.funInfoVO = funInfoVO;
	}

	public FunInfoVO getRl_funInfo() {
		return rl_funInfo;
	}

	public void setRl_funInfo(FunInfoVO rl_funInfo) {
		this.rl_funInfo = rl_funInfo;
	}

	public GpsInfoVO getGpsInfoVO() {
		return gpsInfoVO;
	}

	public void setGpsInfoVO(GpsInfoVO gpsInfoVO) {
		this.gpsInfoVO = gpsInfoVO;
	}

	public HashMap<String, Object> getMapValues() {
		return mapValues;
	}

	public void setMapValues(HashMap<String, Object> mapValues) {
		this.mapValues = mapValues;
	}
}
