/*
 * Converts millisecond counts into hour, minute and second parts, clock strings and truncated
 * seconds.
 */
package sgw.seegoatworks.android.app.floattube.utils;

public class MilliSecond {

	private MilliSecond() {}
	
	
	/**
	 * Truncates to whole seconds, so 3723999 ms gives {1, 2, 3}.
	 */
	public static int[] toHms(long millisecond) {
		long toSecond = millisecond / 1000;
		long second = toSecond % 60;
		long minute = (toSecond / 60) % 60;
		long hour = toSecond / 3600;
		int[] hms = {(int) hour, (int) minute, (int) second};
		return hms;
	}
	
	
	public static String toHms(long milli, String delimiter) {
		int[] hms = toHms(milli);
		int second = hms[2];
		int minute = hms[1];
		int hour = hms[0];
		String secondS;
		String minuteS;
		
		secondS = (second < 10) ? "0" + second : second + "";
		minuteS = (minute < 10) ? "0" + minute + delimiter : minute + delimiter;
		// Hours appear only when nonzero and are unpadded, while minutes and seconds are padded to
		// two digits: 3723000 with ":" gives "1:02:03" and 123000 gives "02:03".
		String time = (hour == 0) ? "" : hour + delimiter;
		time += minuteS + secondS;
		return time;
	}
	
	public static String toHms(String milli, String delimiter) {
		// Integer.parseInt throws NumberFormatException for non-numeric text or text outside the
		// int range.
		return (milli != null) ? toHms(Integer.parseInt(milli), delimiter) : "";
	}
	
	
	/**
	 * point is the number of decimals kept, by truncation: 1234 ms at point 1 divides by 100 to
	 * get 12, then by 10 to give 1.2.
	 */
	public static float toSecond(long millisecond, int point) {
		int pow = 3 - point;
		int adjustInt =  (int) (millisecond / Math.pow(10, pow));
		float second = (float)  adjustInt / (float) Math.pow(10, point);

		return second;
	}
}
