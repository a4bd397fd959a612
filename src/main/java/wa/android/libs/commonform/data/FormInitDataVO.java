/*
 * Decodes the init action's reply into six lists, each rebuilt on every setAttributes call so
 * nothing from an earlier reply remains. Header and bound values go through
 * ItemInitValueVO.decode; bodies, extra body lines, formulas and filters are decoded map by map
 * into their own VOs, in reply order. addItemList then appends more header values to whatever list
 * the decode produced.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The init data of a form ("forminitdata" of the init action's reply): initial values of the
 * bound header fields (boundvaluelist), the header (hinitvaluelist), the bodies
 * (binfoinitvaluelist) and extra body lines (bminfoinitvaluelist), the formulas (fomulastruct:
 * [ResFomulaVO]) and the refer filters (relatedfilterlist: [RelateFilterVO]).
 */
public class FormInitDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every list starts empty, so the getters never return null before setAttributes runs.
	 */
	private List<ItemInitValueVO> boundvaluelist = new ArrayList<ItemInitValueVO>();

	private List<ItemInitValueVO> hinitvaluelist = new ArrayList<ItemInitValueVO>();

	private List<BinfoInitValueVO> binfoinitvaluelist = new ArrayList<BinfoInitValueVO>();

	private List<BminfoInitValueVO> bminfoinitvaluelist = new ArrayList<BminfoInitValueVO>();

	private List<ResFomulaVO> fomulastruct = new ArrayList<ResFomulaVO>();

	private ArrayList<RelateFilterVO> relatedfilterlist = new ArrayList<RelateFilterVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map<?, ?> map) {
		boundvaluelist = ItemInitValueVO.decode(MapValues.maps(map, "boundvaluelist"));
		hinitvaluelist = ItemInitValueVO.decode(MapValues.maps(map, "hinitvaluelist"));
		// The four loops below share one pattern: a new list, then one VO per map, in reply order.
		binfoinitvaluelist = new ArrayList<BinfoInitValueVO>();
		for (Map item : MapValues.maps(map, "binfoinitvaluelist")) {
			BinfoInitValueVO vo = new BinfoInitValueVO();
			vo.setAttributes(item);
			binfoinitvaluelist.add(vo);
		}
		bminfoinitvaluelist = new ArrayList<BminfoInitValueVO>();
		for (Map item : MapValues.maps(map, "bminfoinitvaluelist")) {
			BminfoInitValueVO vo = new BminfoInitValueVO();
			vo.setAttributes(item);
			bminfoinitvaluelist.add(vo);
		}
		fomulastruct = new ArrayList<ResFomulaVO>();
		for (Map item : MapValues.maps(map, "fomulastruct")) {
			ResFomulaVO vo = new ResFomulaVO();
			vo.setAttributes(item);
			fomulastruct.add(vo);
		}
		relatedfilterlist = new ArrayList<RelateFilterVO>();
		for (Map item : MapValues.maps(map, "relatedfilterlist")) {
			RelateFilterVO vo = new RelateFilterVO();
			vo.setAttributes(item);
			relatedfilterlist.add(vo);
		}
	}

	/** Adds header initial values (after those of the reply). */
	public void addItemList(List<ItemInitValueVO> items) {
		// Appends after the decoded entries; items added before setAttributes are lost, since
		// setAttributes replaces the list.
		hinitvaluelist.addAll(items);
	}

	public List<ItemInitValueVO> getBoundvaluelist() {
		return boundvaluelist;
	}

	public List<ItemInitValueVO> getHinitvaluelist() {
		return hinitvaluelist;
	}

	public List<BinfoInitValueVO> getBinfoinitvaluelist() {
		return binfoinitvaluelist;
	}

	public List<BminfoInitValueVO> getBminfoinitvaluelist() {
		return bminfoinitvaluelist;
	}

	public List<ResFomulaVO> getFomulastruct() {
		return fomulastruct;
	}

	public ArrayList<RelateFilterVO> getRelatedfilterlist() {
		return relatedfilterlist;
	}
}
