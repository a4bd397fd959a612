package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * A material picked for an order line, with the quantity and price entered for it.
 */
public class MaterialArchiveVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArchiveVO archive;

	private String str_num;

	private String str_price;

	public MaterialArchiveVO() {
	}

	public MaterialArchiveVO(ArchiveVO archive, String num, String price) {
		this.archive = archive;
		this.str_num = num;
		this.str_price = price;
	}

	public ArchiveVO getArchive() {
		return archive;
	}

	public void setArchive(ArchiveVO archive) {
		this.archive = archive;
	}

	public String getStr_num() {
		return str_num;
	}

	public void setStr_num(String str_num) {
		this.str_num = str_num;
	}

	public String getStr_price() {
		return str_price;
	}

	public void setStr_price(String str_price) {
		this.str_price = str_price;
	}
}
