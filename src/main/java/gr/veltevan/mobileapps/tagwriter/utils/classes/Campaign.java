/*
 * Campaign value that moves between screens as a Parcelable. The JSON constructor builds it from a
 * server object, writeToParcel flattens it, and the parcel constructor rebuilds it field by field
 * in the same order. No setters exist, so fields change only in the constructors.
 */
package gr.veltevan.mobileapps.tagwriter.utils.classes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campaign of the user, read from server JSON; its start and end dates are kept as the raw longs.
 */
public class Campaign implements Parcelable {
	
	private int id;
	private String title;
	private String client;
	private String countryCode;
	private long startDate;
	private long endDate;
	
	/**
	 * Android looks this field up by the exact name CREATOR when it reads a Campaign back, e.g.
	 * from an intent extra.
	 */
	public static final Parcelable.Creator CREATOR = new CampaignCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Must match the parcel constructor's read order.
		dest.writeInt(this.id);
		// writeString and readString carry null through, so a campaign without a client or country
		// code comes back with them still null.
		dest.writeString(this.title);
		dest.writeString(this.client);
		dest.writeString(this.countryCode);
		dest.writeLong(this.startDate);
		dest.writeLong(this.endDate);
	}

	// Used by the package's Parcelable.Creator
	Campaign(Parcel src) {
		this.id = src.readInt();
		this.title = src.readString();
		this.client = src.readString();
		this.countryCode = src.readString();
		this.startDate = src.readLong();
		this.endDate = src.readLong();
	}

	/**
	 * The id, title and both dates are required and throw if missing; client and country code may
	 * be absent and then stay null.
	 */
	public Campaign(final JSONObject json) throws JSONException {
		// getInt and getLong also accept numeric strings such as "101", but throw JSONException
		// for a missing or non-numeric value.
		this.id = json.getInt("id");
		this.title = json.getString("title");
		this.startDate = json.getLong("start_date");
		this.endDate = json.getLong("end_date");
		// Each optional field has its own try, so a missing client still lets the country code be
		// read.
		try {
			this.client = json.getString("client");
		}
		catch (final Exception e) {}
		try {
			this.countryCode = json.getString("country_code");
		}
		catch (final Exception e) {}
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final String getClient() {
		return this.client;
	}
	
	public final String getCountryCode() {
		return this.countryCode;
	}
	
	public final long getStartDate() {
		return this.startDate;
	}
	
	public final long getEndDate() {
		return this.endDate;
	}
}
