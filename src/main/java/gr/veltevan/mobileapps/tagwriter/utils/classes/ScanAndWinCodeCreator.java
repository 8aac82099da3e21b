/*
 * Rebuilds ScanAndWinCode objects and arrays for the Android framework through the package-private
 * Parcel constructor, reached from ScanAndWinCode.CREATOR.
 */
package gr.veltevan.mobileapps.tagwriter.utils.classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates an ScanAndWinCode from a parcel
 */
final class ScanAndWinCodeCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(final Parcel source) {
		return new ScanAndWinCode(source);
	}
	
	@Override
	public final Object[] newArray(final int size) {
		return new ScanAndWinCode[size];
	}
}
