/*
 * Parcelable wrapper for a list of CinemaInfoItem entries; ContactActivity receives it from a Gson
 * request and reads the list through the getter.
 */
package ticketnew.mayomovieworld.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CinemaInfoData implements Parcelable {

	private ArrayList<CinemaInfoItem> ContentDTOItem;

	protected CinemaInfoData(Parcel in) {
		// Reads the list back in the form writeToParcel stores it, with each entry rebuilt by
		// CinemaInfoItem.CREATOR.
		this.ContentDTOItem = in.createTypedArrayList(CinemaInfoItem.CREATOR);
	}

	/**
	 * Returns the held list itself, which can be null, so ContactActivity checks it before
	 * copying.
	 */
	public ArrayList<CinemaInfoItem> getContentDTOItem() {
		return ContentDTOItem;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.ContentDTOItem);
	}

	public static final Creator<CinemaInfoData> CREATOR = new Creator<CinemaInfoData>() {
		@Override
		public CinemaInfoData createFromParcel(Parcel in) {
			return new CinemaInfoData(in);
		}

		@Override
		public CinemaInfoData[] newArray(int size) {
			return new CinemaInfoData[size];
		}
	};
}
