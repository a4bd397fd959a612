/*
 * Parses the banner part of a reply map into a version, an expiry and a list of BannerVO, and also
 * carries a PictureFromUrlVO that is set separately through its setter. setAttributes does all the
 * parsing, and the rest of the class only exposes fields. Serializing it needs the
 * PictureFromUrlVO, when one is set, to be serializable as well.
 */
package wa.android.yonyoucrm.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.Contacts.data.PictureFromUrlVO;

/**
 * The home banners of a getBannerList reply ({"bannerlist": {version, expire, banner: [...]}}),
 * with the pictures fetched for them once cached.
 */
public class BannerListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;

	/** Until when (epoch seconds) the list may be shown from the cache. */
	private String expire;

	/**
	 * Starts empty and setAttributes always assigns a new list, so getBannerList never returns
	 * null.
	 */
	private List<BannerVO> bannerList = new ArrayList<BannerVO>();

	private PictureFromUrlVO pictureFromUrlVO;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// The map must hold a "bannerlist" map, because without it list is null and the next line
		// throws NullPointerException.
		Map list = (Map) map.get("bannerlist");
		version = (String) list.get("version");
		expire = (String) list.get("expire");
		// The list is replaced, not cleared, so a list handed out earlier keeps the old banners. A
		// missing "banner" key leaves the new list empty.
		bannerList = new ArrayList<BannerVO>();
		List banners = (List) list.get("banner");
		if (banners != null) {
			for (Object item : banners) {
				BannerVO banner = new BannerVO();
				banner.setAttributes((Map) item);
				bannerList.add(banner);
			}
		}
	}

	public String getVersion() {
		return version;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public List<BannerVO> getBannerList() {
		return bannerList;
	}

	public PictureFromUrlVO getPictureFromUrlVO() {
		return pictureFromUrlVO;
	}

	public void setPictureFromUrlVO(PictureFromUrlVO pictureFromUrlVO) {
		this.pictureFromUrlVO = pictureFromUrlVO;
	}
}
