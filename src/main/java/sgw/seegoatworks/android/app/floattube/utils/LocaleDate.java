/*
 * Reformats the leading yyyy-MM-dd part of a date string into the device locale's medium date
 * format.
 */
package sgw.seegoatworks.android.app.floattube.utils;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocaleDate {
	private Context context;
	private Calendar calendar;
	
	
	public LocaleDate(Context context) {
		this.context = context;
		calendar = Calendar.getInstance();
	}
	
	public String getLocaleDateFormat(String dateString) {
		// Input shorter than 10 characters throws here, outside the try. Parts that fail to parse
		// instead return the 10-character prefix unchanged.
		String dateStr = dateString.substring(0, 10);
		int year, month, day;
		try {
			String[] date = dateStr.split("-");
			year = Integer.parseInt(date[0]);
			month = Integer.parseInt(date[1]);
			day = Integer.parseInt(date[2]);
		} catch (Exception e) {
			return dateStr;
		}
		
		// clear resets all time fields, so the resulting Date is midnight of that day.
		calendar.clear();
		// Calendar months are zero-based
		calendar.set(year, month - 1, day);
		Date dateInstance = calendar.getTime();
		java.text.DateFormat format = android.text.format.DateFormat.getMediumDateFormat(context);
		dateStr = format.format(dateInstance);
		
		return dateStr;
		
	}
}
