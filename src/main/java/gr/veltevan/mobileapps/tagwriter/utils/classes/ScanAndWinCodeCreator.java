package gr.veltevan.mobileapps.tagwriter.utils.classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates an ScanAndWinCode from a parcel
 */
final class ScanAndWinCodeCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(final Parcel source) {
		// The zero byte only picks the package-visible constructor and is not read.
		return new ScanAndWinCode(source, (byte) 0);
	}
	
	@Override
	public final Object[] newArray(final int size) {
		return new ScanAndWinCode[size];
	}
}
