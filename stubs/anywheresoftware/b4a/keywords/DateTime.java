// Stand-in for the B4A runtime: DateTime, times as milliseconds since the epoch (ticks).
package anywheresoftware.b4a.keywords;

import java.util.Calendar;

public class DateTime {
	public static long getNow() {
		return System.currentTimeMillis();
	}

	/** The year of the given ticks in the device's time zone. */
	public static int GetYear(long ticks) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ticks);
		return calendar.get(Calendar.YEAR);
	}
}
