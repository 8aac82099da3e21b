package gr.veltevan.mobileapps.tagwriter.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.a.a.c;

import java.util.Date;

public final class Util {
	
	/**
	 * A negative pageNumber omits the page parameter, and criteria is appended as given. Example:
	 * restMethod "listTags", page 2 and criteria "a=b" end in "nfctags/listTags?page=2&a=b".
	 */
	public static String buildUrl(final String restMethod, final int pageNumber, final String criteria) {
		final StringBuilder buffer = new StringBuilder();
		buffer.append("http://api.nfcserver.example/")
			.append("rest/nfctags/").append(restMethod).append("?");
			
		if (pageNumber >= 0) {
			buffer.append("page=").append(pageNumber);
		}
		
		if (criteria != null) {
			if (pageNumber >= 0) {
				buffer.append("&");
			}

			buffer.append(criteria);
		}

		return buffer.toString();
	}
	
	public static String formatDate(final long dateInMillisecs, final Context context) {
		String result = "";

		try {
			final Date date = new Date(dateInMillisecs);
			
			// Use localised date format
            final java.text.DateFormat dateFormatter = DateFormat.getDateFormat(context);
			result = dateFormatter.format(date);
			
		} catch (Exception e) {
			// On failure, the empty string is returned.
			c.a("Util.formatToDate", "Could not format date " + dateInMillisecs, e);
			
		}

		
		return result;
	}

}
