/*
 * Holds one field value sent with a formula or filter request. Code fills it through the setters,
 * and toParam turns it into the request item.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;

import wa.android.common.network.WAParValueVO;

/**
 * A field value sent with a formula or a refer filter: the field's key (rfkey), its value
 * (rfvalue) and its position ("1" header, "2…" body line).
 */
public class RelateFomula implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rfkey;

	private String rfvalue;

	private String position;

	/** The wire item {rfkey, rfvalue, position}. */
	public WAParValueVO toParam() {
		WAParValueVO vo = new WAParValueVO();
		// Unlike some other wire items here, null values go to addField as they are, with no
		// empty-text substitution.
		vo.addField("rfkey", rfkey);
		vo.addField("rfvalue", rfvalue);
		vo.addField("position", position);
		return vo;
	}

	public String getRfkey() {
		return rfkey;
	}

	public void setRfkey(String rfkey) {
		this.rfkey = rfkey;
	}

	public String getRfvalue() {
		return rfvalue;
	}

	public void setRfvalue(String rfvalue) {
		this.rfvalue = rfvalue;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
