/*
 * Pairs a picked material record with the quantity and price typed for it. Both are kept as the
 * entered text and are fixed at construction, since there are no setters.
 */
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

	public MaterialArchiveVO(ArchiveVO archive, String num, String price) {
		this.archive = archive;
		this.str_num = num;
		this.str_price = price;
	}

	public ArchiveVO getArchive() {
		return archive;
	}

	public String getStr_num() {
		return str_num;
	}

	public String getStr_price() {
		return str_price;
	}
}
