/*
 * Rebuilds ScanAndWinService objects and arrays for the Android framework through the
 * package-private Parcel constructor, reached from ScanAndWinService.CREATOR.
 */
package gr.veltevan.mobileapps.tagwriter.utils.classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a ScanAndWinService from a parcel
 */
final class ScanAndWinServiceCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(final Parcel source) {
		return new ScanAndWinService(source);
	}
	
	@Override
	public final Object[] newArray(final int size) {
		return new ScanAndWinService[size];
	}
}
