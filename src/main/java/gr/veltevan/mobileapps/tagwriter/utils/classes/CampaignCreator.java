/*
 * Rebuilds Campaign objects, and arrays of them, when the Android framework reads them back from a
 * Parcel.
 */
package gr.veltevan.mobileapps.tagwriter.utils.classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a Campaign from a parcel
 */
final class CampaignCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(final Parcel source) {
		return new Campaign(source);
	}
	
	@Override
	public final Object[] newArray(final int size) {
		return new Campaign[size];
	}
}
