/*
 * Builds a 16-character string by repeating the first character of the transformed text.
 */
package app.support;

import android.content.Context;

import app.util.StringUtils;

public class CharRepeater {
	public static String repeatFirstChar(Context context, String text) {
		text = StringUtils.transform(text);

		StringBuilder sb = new StringBuilder();
		int i;
		for (i=0; i<16; i++) {
			// The transformed text must not be empty, or charAt(0) throws.
			sb.append(text.charAt(0));
		}
		
		return sb.toString();
	}
}
