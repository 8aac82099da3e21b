package gr.veltevan.mobileapps.tagwriter.utils.classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a Campaign from a parcel
 */
final class CampaignCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(final Parcel source) {
		// The byte argument only selects the package-visible constructor; its value is ignored.
		return new Campaign(source, (byte) 0);
	}
	
	@Override
	public final Object[] newArray(final int size) {
		return new Campaign[size];
	}
}
