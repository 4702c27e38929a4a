/*
 * Carries an int array of scroll positions through a Parcel, for example in saved instance state.
 * The array is written and read back whole.
 */
package ticketnew.mayomovieworld.com.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The saved scroll positions of the show-time pages, one per page.
 */
public class ScrollState implements Parcelable {

    private final int[] mScrollPos;

    public ScrollState(int[] scrollPos) {
        mScrollPos = scrollPos;
    }

    private ScrollState(Parcel in) {
        mScrollPos = in.createIntArray();
    }

    /**
     * Returns the stored array itself, so changes to it change this state.
     */
    public int[] getScrollPos() {
        return mScrollPos;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(mScrollPos);
    }

    public static final Creator<ScrollState> CREATOR = new Creator<ScrollState>() {
        @Override
        public ScrollState createFromParcel(Parcel in) {
            return new ScrollState(in);
        }

        @Override
        public ScrollState[] newArray(int size) {
            return new ScrollState[size];
        }
    };
}
