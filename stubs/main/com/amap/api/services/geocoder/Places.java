// Stand-in for the AMap search SDK (not served here): the small list of places the stand-in geocoder knows.
package com.amap.api.services.geocoder;

/** Known places: latitude, longitude and the address of each (the seed customers' streets among them). */
final class Places {

	static final double[][] POINTS = {
			{ 39.9834, 116.3160 },
			{ 39.9087, 116.4594 },
			{ 39.9139, 116.3741 },
			{ 31.2359, 121.5055 },
			{ 31.2381, 121.4774 },
			{ 39.9075, 116.3972 },
			{ 31.2304, 121.4737 },
			{ 23.1291, 113.2644 },
			{ 22.5431, 114.0579 },
			{ 30.2741, 120.1551 },
	};

	static final String[] ADDRESSES = {
			"北京市海淀区中关村大街1号",
			"北京市朝阳区建国路88号",
			"北京市西城区西单北大街120号",
			"上海市浦东新区世纪大道100号",
			"上海市黄浦区南京东路300号",
			"北京市东城区天安门广场",
			"上海市黄浦区人民广场",
			"广东省广州市越秀区中山五路",
			"广东省深圳市福田区深南大道",
			"浙江省杭州市上城区延安路",
	};

	private Places() {
	}

	/** The index of the known place nearest to the position. */
	static int nearest(double latitude, double longitude) {
		int best = 0;
		double bestDistance = Double.MAX_VALUE;
		double cos = Math.cos(Math.toRadians(latitude));
		for (int i = 0; i < POINTS.length; i++) {
			double dLat = POINTS[i][0] - latitude;
			double dLon = (POINTS[i][1] - longitude) * cos;
			double d = dLat * dLat + dLon * dLon;
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}
}
