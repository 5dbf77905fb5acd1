/*
 * Static null-safe string equality; an empty string never equals null.
 */
package net.zenraro.jsl.toolkit.utility;

public class StringUtil {

	/**
	 * 判断两个字符串是否相等，两者都为null时视为相等
	 */
	public static boolean isEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
