package com.elnoro.whistlecamera.utils;

public class util_string {

	// adds .. at the end of the line if it is longer than size
	public static String SetTextEllipsize(String sInput, int size) {
		// Check if string is longer than size, then ellipsize
		String sResult;
		// Result is exactly size characters: "abcdefgh" with size 5 gives "abc..". A size below 2
		// throws once the input is longer.
		if (sInput.length() > size) {
			sResult = sInput.substring(0, size - 2);
			sResult += "..";
		} else {
			sResult = sInput;
		}

		return sResult;
	}

}
