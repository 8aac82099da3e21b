/*
 * Models a web opt-in service with id, title, start and end dates and status, and builds its QR
 * image URL. It is built from server JSON or from a Parcel via CREATOR and WebOptinServiceCreator.
 * The Parcel constructor reads fields in the same order writeToParcel writes them.
 */
package gr.veltevan.mobileapps.tagwriter.utils.classes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WebOptinService implements Parcelable {
	
	private int id;
	private String title;
	private long startDate;
	private long endDate;
	private String status;
	
	public static final Parcelable.Creator CREATOR = new WebOptinServiceCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeLong(this.startDate);
		dest.writeLong(this.endDate);
		dest.writeString(this.status);
	}

	// Used by the package's Parcelable.Creator
	WebOptinService(Parcel src) {
		this.id = src.readInt();
		this.title = src.readString();
		this.startDate = src.readLong();
		this.endDate = src.readLong();
		this.status = src.readString();
	}

	/**
	 * id, title, start_date and end_date are required and throw JSONException when missing. Only
	 * status is optional and stays null when absent.
	 */
	public WebOptinService(final JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.title = json.getString("title");
		this.startDate = json.getLong("start_date");
		this.endDate = json.getLong("end_date");
		try {
			this.status = json.getString("status");
		}
		catch (final Exception e) {}
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final long getStartDate() {
		return this.startDate;
	}
	
	public final long getEndDate() {
		return this.endDate;
	}
	
	public final String getStatus() {
		return this.status;
	}
	
	/**
	 * Example: id 7 and width 200 give the base URL plus QRCode?s_id=7&vt=weboptin&pxw=200. Unlike
	 * the scan-and-win service, this URL has no st_id or code.
	 */
	public final String buildQrUrl(final int widthPx) {
		String url = "http://demo.campaigns.example/";
		return url + "QRCode?s_id=" + this.id + "&vt=weboptin&pxw=" + widthPx;
	}
}
