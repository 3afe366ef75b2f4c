package com.alex.store.util;

import java.util.regex.Pattern;

public class SIMCardUtil {

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	/** Whether the text is a mainland mobile number: 11 digits, 1 and then 3 to 9. */
	public static boolean isMobileNo(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}
}
