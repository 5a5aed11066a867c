// Stand-in for the B4A runtime: Regex, java.util.regex patterns.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.util.regex.Pattern;

public class Regex {
	/** Splits text around matches of pattern (trailing empty strings dropped, as Java does). */
	public static String[] Split(String pattern, String text) {
		return Pattern.compile(pattern).split(text);
	}

	public static MatcherWrapper Matcher(String pattern, String text) {
		MatcherWrapper matcher = new MatcherWrapper();
		matcher.setObject(Pattern.compile(pattern).matcher(text));
		return matcher;
	}

	public static class MatcherWrapper extends AbsObjectWrapper<java.util.regex.Matcher> {
		/** Finds the next match; true when there is one. */
		public boolean Find() {
			return getObject().find();
		}
	}
}
