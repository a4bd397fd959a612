// Stand-in for the AMap search SDK (not served here): reverse geocoding that answers with the nearest known place.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

/**
 * Finds the address of a position: the answer (on the main thread, code 1000) is the address of
 * the nearest place in the stand-in's place list.
 */
public class GeocodeSearch {

	/** The AMap coordinate system. */
	public static final String AMAP = "autonavi";

	/** The success code of an answer. */
	private static final int CODE_OK = 1000;

	/** Told the answers of the questions asked. */
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int code);

		void onGeocodeSearched(GeocodeResult result, int code);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Answers the question later, on the main thread. */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		// Unlike the AMap SDK, which asks its online service, this stub answers from a fixed place
		// list, always with code 1000.
		LatLonPoint point = query.getPoint();
		final String address = Places.ADDRESSES[Places.nearest(point.getLatitude(), point.getLongitude())];
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address)), CODE_OK);
				}
			}
		});
	}
}
