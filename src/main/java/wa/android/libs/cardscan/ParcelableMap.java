/*
 * Carries a string map across an intent as a Parcelable; the Parcel holds the whole map, written
 * with writeMap.
 */
package wa.android.libs.cardscan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields read from a business card (name, comp, title, mobile, tel, dept, addr, email, fax,
 * web), handed back in an intent.
 */
public class ParcelableMap implements Parcelable {

	private Map<String, String> mMap = new HashMap<String, String>();

	/**
	 * Only CREATOR constructs instances, so the map always comes from a Parcel, and this
	 * assignment replaces the field initializer.
	 */
	@SuppressWarnings("unchecked")
	private ParcelableMap(Parcel in) {
		// Must read exactly what writeToParcel wrote; readHashMap rebuilds a HashMap using this
		// class's loader.
		mMap = in.readHashMap(ParcelableMap.class.getClassLoader());
	}

	public Map<String, String> getmMap() {
		return mMap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(mMap);
	}

	public static final Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
		@Override
		public ParcelableMap createFromParcel(Parcel in) {
			return new ParcelableMap(in);
		}

		@Override
		public ParcelableMap[] newArray(int size) {
			return new ParcelableMap[size];
		}
	};
}
