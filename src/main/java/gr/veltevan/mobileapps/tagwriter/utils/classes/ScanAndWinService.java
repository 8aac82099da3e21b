/*
 * Models a service record with title, status, type, code source, code count, image URL, two flags
 * and an stid. It is built from server JSON or from a Parcel via CREATOR and
 * ScanAndWinServiceCreator. In JSON only id and title are required; the other fields keep 0, false
 * or null when absent or malformed. The id and stid feed the QR and coupon URLs built at the end.
 */
package gr.veltevan.mobileapps.tagwriter.utils.classes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanAndWinService implements Parcelable {
	private static final String TAG = ScanAndWinService.class.getSimpleName();
	
	/**
	 * Values defined for the type field, which is read from the JSON type key.
	 */
	public static int TYPE_TEXT = 1;
	public static int TYPE_IMAGE = 2;
	
	/**
	 * Values defined for codeSource, which is read from the JSON code_source key.
	 */
	public static int SOURCE_GENERATED = 1;
	public static int SOURCE_UPLOADED = 2;
		
	private int id;
	private String title;
	private String status;
	private int type;
	private int codeSource;
	private int codeCount;
	private String imgUrl;
	private boolean uniqueCodes;
	private boolean liveValidation;
	private int stid;
	
	public static final Parcelable.Creator CREATOR = new ScanAndWinServiceCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.status);
		dest.writeInt(this.type);
		dest.writeInt(this.codeSource);
		dest.writeInt(this.codeCount);
		dest.writeString(this.imgUrl);
		// Both flags travel as one boolean array. writeBooleanArray records its length, and
		// readBooleanArray throws when the reader's array length differs, so the constructor must
		// allocate exactly two elements.
		dest.writeBooleanArray(new boolean[] {uniqueCodes, liveValidation});
		dest.writeInt(this.stid);
	}

	// Used by the package's Parcelable.Creator
	ScanAndWinService(Parcel src) {
		// Reads in exactly the order writeToParcel wrote; a change on one side must be mirrored on
		// the other.
		this.id = src.readInt();
		this.title = src.readString();
		this.status = src.readString();
		this.type = src.readInt();
		this.codeSource = src.readInt();
		this.codeCount = src.readInt();
		this.imgUrl = src.readString();
		final boolean[] flags = new boolean[2];
		src.readBooleanArray(flags);
		this.uniqueCodes = flags[0];
		this.liveValidation = flags[1];
		this.stid = src.readInt();
	}

	/**
	 * A missing or mistyped id or title throws JSONException. Each later field is read in its own
	 * try block, so a failure leaves only that field at its default.
	 */
	public ScanAndWinService(final JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.title = json.getString("title");
		try {
			this.status = json.getString("status");
		}
		catch (final Exception e) {}
		try {
			this.type = json.getInt("type");
		}
		catch (final Exception e) {}
		try {
			this.codeSource = json.getInt("code_source");
		}
		catch (final Exception e) {}
		try {
			this.codeCount = json.getInt("code_count");
		}
		catch (final Exception e) {}
		try {
			this.imgUrl = json.getString("img_url");
		}
		catch (final Exception e) {}
		try {
			this.uniqueCodes = json.getBoolean("unique_codes");
		}
		catch (final Exception e) {}
		try {
			this.liveValidation = json.getBoolean("live_validation");
		}
		catch (final Exception e) {}
		try {
			this.stid = json.getInt("stid");
		}
		catch (final Exception e) {}
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final String getStatus() {
		return this.status;
	}
	
	public final int getType() {
		return this.type;
	}
	
	public final int getCodeCount() {
		return this.codeCount;
	}
	
	public final int getCodeSource() {
		return this.codeSource;
	}
	
	/**
	 * Example: id 5, stid 9, code AB12 and width 300 give the base URL plus
	 * QRCode?s_id=5&st_id=9&code=AB12&pxw=300. The code is appended as given.
	 */
	public final String buildQrUrl(final int widthPx, final String code) {
		String url = "http://demo.campaigns.example/";
		return url + "QRCode?s_id=" + this.id + "&st_id=" + this.stid + "&code=" + code + "&pxw=" + widthPx;
	}
	
	/**
	 * Returns the code's short coupon URL when it has one. Otherwise it builds a renderCoupon.jsp
	 * URL from this service's id and stid and the code. couponCode must be non-null.
	 */
	public final String getCouponUrl(final ScanAndWinCode couponCode) {
		String url = "http://demo.campaigns.example/";
		
		final String shortCouponUrl = couponCode.getShortCouponUrl();
		if (shortCouponUrl == null) {
			return url + "core/mcoupon/renderCoupon.jsp?s_id=" + this.id + "&st_id=" + this.stid + "&code=" + couponCode.getCode();
		}
		else {
			return shortCouponUrl;
		}
	}
}
