package com.garnora.dde.imageproperties.tools;

/**
 * Decodes base64 text such as the image data of a DXL element.
 */
public class Base64 {

	/**
	 * Decodes base64 text; line breaks and other characters outside the alphabet are skipped.
	 */
	public static byte[] decode(String text) {
		// java.util's basic decoder throws on line breaks; the MIME decoder skips them.
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
