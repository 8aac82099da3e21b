/*
 * Models one code record with optional view and redeem timestamps, platform, OS and browser
 * strings for each event, and a short coupon URL. Instances come from a server JSON object, where
 * only id and code are required, or from a Parcel via CREATOR and ScanAndWinCodeCreator.
 * writeToParcel and the Parcel constructor share a fixed field order, and each timestamp is stored
 * as a millisecond long followed by a time zone id. Absent values stay null, and the has methods
 * report whether each timestamp was set.
 */
package gr.veltevan.mobileapps.tagwriter.utils.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanAndWinCode implements Parcelable {
	
	private int id;
	
	private String code;
	
	private Calendar redeemTimestamp;
	
	private Calendar viewTimestamp;
	
	private String viewPlatform;
	
	private String viewOs;
	
	private String viewBrowser;
	
	private String redeemPlatform;
	
	private String redeemOs;
	
	private String redeemBrowser;
	
	private String shortCouponUrl;
	
	/**
	 * Android finds this static field by name when unparcelling; it hands the Parcel to the
	 * package-private constructor below.
	 */
	public static final Parcelable.Creator CREATOR = new ScanAndWinCodeCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.code);
		// View is written before redeem, matching the order in which the Parcel constructor calls
		// readCalendar.
		writeCalendar(this.viewTimestamp, dest);
		writeCalendar(this.redeemTimestamp, dest);
		dest.writeString(this.viewPlatform);
		dest.writeString(this.viewOs);
		dest.writeString(this.viewBrowser);
		dest.writeString(this.redeemPlatform);
		dest.writeString(this.redeemOs);
		dest.writeString(this.redeemBrowser);
		dest.writeString(this.shortCouponUrl);
	}
	
	/**
	 * Always writes two values, a long and then a string, so readCalendar consumes the same amount
	 * whether or not a calendar exists; null becomes time 0 with a null zone id.
	 */
	private static void writeCalendar(final Calendar cal, final Parcel dest) {
		if (cal == null) {
			dest.writeLong(0);
			dest.writeString(null);
		}
		else {
			final long time = cal.getTimeInMillis();
			final String tzId = cal.getTimeZone().getID();
			dest.writeLong(time);
			dest.writeString(tzId);
		}
	}
	
	private static Calendar readCalendar(final Parcel src) {
		final long time = src.readLong();
		// the time zone id is always written, so it is always read to keep the parcel aligned
		final String tzId = src.readString();
		// Zero marks an absent calendar, so any time at or before the epoch also reads back as
		// null.
		if (time > 0) {
			// Restores the stored zone so the Calendar keeps the zone it was written with; an
			// unknown id gives GMT.
			final TimeZone tz = TimeZone.getTimeZone(tzId);
			final Calendar cal = Calendar.getInstance(tz);
			cal.setTimeInMillis(time);
			return cal;
		}
		return null;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Any change to one side must be
	 * made on the other.
	 */
	// Used by the package's Parcelable.Creator
	ScanAndWinCode(final Parcel src) {
		this.id = src.readInt();
		this.code = src.readString();
		this.viewTimestamp = readCalendar(src);
		this.redeemTimestamp = readCalendar(src);
		this.viewPlatform = src.readString();
		this.viewOs = src.readString();
		this.viewBrowser = src.readString();
		this.redeemPlatform = src.readString();
		this.redeemOs = src.readString();
		this.redeemBrowser = src.readString();
		this.shortCouponUrl = src.readString();
	}

	/**
	 * id and code go through getInt and getString, which throw JSONException when a key is missing
	 * or has the wrong type, so construction fails. Every other field sits in its own try block,
	 * so a missing or bad value leaves only that field null.
	 */
	public ScanAndWinCode(final JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.code = json.getString("code");
		
		try {
			this.viewTimestamp = parseTimestamp("view_tstamp", json);
		}
		catch (final Exception e) {}
		try {
			this.redeemTimestamp = parseTimestamp("redeem_tstamp", json);
		}
		catch (final Exception e) {}
		try {
			this.viewPlatform = json.getString("view_platform");
		}
		catch (final Exception e) {}
		try {
			this.viewOs = json.getString("view_os");
		}
		catch (final Exception e) {}
		try {
			this.viewBrowser = json.getString("view_browser");
		}
		catch (final Exception e) {}
		try {
			this.redeemPlatform = json.getString("redeem_platform");
		}
		catch (final Exception e) {}
		try {
			this.redeemOs = json.getString("redeem_os");
		}
		catch (final Exception e) {}
		try {
			this.redeemBrowser = json.getString("redeem_browser");
		}
		catch (final Exception e) {}
		try {
			this.shortCouponUrl = json.getString("short_coupon_url");
		}
		catch (final Exception e) {}
	}
	
	/**
	 * Reads the value and its matching _tzoff key, subtracts the offset, then adds the device
	 * default zone's offset at that instant. Example: a value of 10,800,000 with _tzoff 7,200,000
	 * gives 3,600,000, and on a device at offset 3,600,000 the Calendar is set to 7,200,000. If
	 * either key is missing this throws, and the JSON constructor swallows that, so the timestamp
	 * stays null.
	 */
	private static Calendar parseTimestamp(final String element, final JSONObject json) throws JSONException {
		final Calendar cal;
		final long timestamp = json.getLong(element);
		final long tzOffset = json.getLong(element + "_tzoff");
		final TimeZone tz = TimeZone.getDefault();
		final long calTimestamp = timestamp - tzOffset;
		final long adjustedTimestamp = calTimestamp + tz.getOffset(calTimestamp);
		cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(adjustedTimestamp);
		return cal;
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final String getCode() {
		return this.code;
	}
	
	public final Calendar getViewTimestamp() {
		return this.viewTimestamp;
	}
	
	public final Calendar getRedeemTimestamp() {
		return this.redeemTimestamp;
	}
	
	public final String getViewPlatform() {
		return this.viewPlatform;
	}
	
	public final String getViewOs() {
		return this.viewOs;
	}
	
	public final String getViewBrowser() {
		return this.viewBrowser;
	}
	
	public final String getRedeemPlatform() {
		return this.redeemPlatform;
	}
	
	public final String getRedeemOs() {
		return this.redeemOs;
	}
	
	public final String getRedeemBrowser() {
		return this.redeemBrowser;
	}
	
	/**
	 * False when the JSON lacked the timestamp or it failed to parse, or when the parcel held a
	 * time of zero or less.
	 */
	public final boolean hasViewTimestamp() {
		return this.viewTimestamp != null;
	}
	
	public final boolean hasRedeemTimestamp() {
		return this.redeemTimestamp != null;
	}
	
	public final String getShortCouponUrl() {
		return this.shortCouponUrl;
	}
}
