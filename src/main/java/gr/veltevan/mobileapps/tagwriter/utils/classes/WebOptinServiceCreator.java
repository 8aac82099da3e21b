/*
 * Rebuilds WebOptinService objects and arrays for the Android framework through the
 * package-private Parcel constructor, reached from WebOptinService.CREATOR.
 */
package gr.veltevan.mobileapps.tagwriter.utils.classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a WebOptinService from a parcel
 */
final class WebOptinServiceCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(final Parcel source) {
		return new WebOptinService(source);
	}
	
	@Override
	public final Object[] newArray(final int size) {
		return new WebOptinService[size];
	}
}
