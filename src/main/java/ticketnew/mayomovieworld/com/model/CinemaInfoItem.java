/*
 * Parcelable entry with a header, a URL and an int id; ContactActivity lists these and hands a
 * tapped one to WebViewActivity.
 */
package ticketnew.mayomovieworld.com.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CinemaInfoItem implements Parcelable {

	private String ContentHeader;
	private String ContentURL;
	private int ContentID;

	/**
	 * Fields are read in the order writeToParcel writes them: header, URL, then id. Changing one
	 * order without the other misreads the parcel.
	 */
	protected CinemaInfoItem(Parcel in) {
		ContentHeader = in.readString();
		ContentURL = in.readString();
		ContentID = in.readInt();
	}

	public String getContentHeader() {
		return ContentHeader;
	}

	public String getContentURL() {
		return ContentURL;
	}

	public int getContentID() {
		return ContentID;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ContentHeader);
		dest.writeString(ContentURL);
		dest.writeInt(ContentID);
	}

	public static final Creator<CinemaInfoItem> CREATOR = new Creator<CinemaInfoItem>() {
		@Override
		public CinemaInfoItem createFromParcel(Parcel in) {
			return new CinemaInfoItem(in);
		}

		@Override
		public CinemaInfoItem[] newArray(int size) {
			return new CinemaInfoItem[size];
		}
	};
}
