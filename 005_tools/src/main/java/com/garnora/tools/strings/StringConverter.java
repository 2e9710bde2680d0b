package com.garnora.tools.strings;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

//==============================================================================
/**
 * This class contains useful string converting methods.
 */
public class StringConverter {
	//------------------------------------------------------------------------------
	/**
	 * Encodes a string i.e. converts special characters to HTML entries
	 * 
	 */
	public static String encodeInHTML(String s) {
		if (s != null && s.length() > 0) {
			StringBuffer buf = new StringBuffer(s.length());
			boolean prevSpace = true; // leading spaces become non breaking spaces
			int len = s.length();

			char curChar;
			for (int i = 0; i < len; i++) {
				curChar = s.charAt(i);
				// A space right after another space, after a line break or at the start becomes
				// &nbsp;, so runs of spaces survive HTML whitespace collapsing. For example, "a
				// b" becomes "a &nbsp;b".
				if (curChar == ' ' && prevSpace)
					buf.append("&nbsp;"); // non breaking space (nbsp)

				else if (curChar == ' ' && !prevSpace) {
					// A plain space sets prevSpace, so a space right after it becomes &nbsp;.
					buf.append(' '); // space (new word)
					prevSpace = true;
				} else if (curChar == '<') {
					buf.append("&lt;");
					prevSpace = false;
				} else if (curChar == '>') {
					buf.append("&gt;");
					prevSpace = false;
				} else if (curChar == '"') {
					buf.append("&quot;");
					prevSpace = false;
				} else if (curChar == '&') {
					buf.append("&amp;");
					prevSpace = false;
				} else if (curChar == '\n') {
					buf.append("<br>");
					prevSpace = true;
				} else if (curChar == '\t') {
					buf.append("&nbsp;&nbsp;&nbsp; ");
					prevSpace = false;
				} else {
					prevSpace = false;
					int cLow = 0xFFFF & curChar;
					// Characters below 160 are copied as they are. Anything from 160 up becomes a
					// numeric reference; for example, 'é' (233) becomes "&#233;".
					if (cLow < 160) {
						buf.append(curChar);
					} else {
						buf.append("&#");
						buf.append(cLow);
						buf.append(';');
					}
				}
			}
			return buf.toString();
		}
		return "";
	}

	public static String prepareForHTML(String content) {
		if (content == null)
			return "";
			
		int len = content.length();
		if (len == 0)
			return "";
		
		boolean startsWithHtml = content.startsWith("<html>");
		boolean endsWithHtml = content.endsWith("</html>");
		
		// Only the lowercase tag is recognised here. Stripped content is returned without
		// encoding, because it is treated as HTML already.
		if (startsWithHtml && endsWithHtml)
			return content.substring(6, len-7);
		else if (startsWithHtml)
			return content.substring(6);
		else if (endsWithHtml)
			return content.substring(0, len-7);
		
		return encodeInHTML(content);
	}
	
	/**
	 * Builds a new string by properly combining two substrings separated by a middle
	 * string that can either be encoded or not.<br/>
	 * <br/>
	 * If one of the strings starts or ends with an <code>&lt;html&gt;</code> tag, the
	 * result is wrapped in <code>&lt;html&gt;</code> tags, strings without such tags are
	 * HTML encoded and the middle text is encoded unless <code>middleTextIsHtml</code>
	 * is true. Otherwise the strings are simply concatenated.
	 */
	public static String concatenateStrings(String str1, String str2,
			String middleText, boolean middleTextIsHtml) {
		StringBuffer sb = new StringBuffer();
		
		// The tag checks ignore case, but the stripping below removes the fixed tag length from
		// the original strings. str1 and str2 must not be null, and middleText must not be null
		// either once encodeInHTML is applied to it.
		String str1LC = str1.toLowerCase();
		String str2LC = str2.toLowerCase();
		
		//check if either string or both strings already start or end with <html> tags
		boolean isStr1HtmlStart = false;
		boolean isStr2HtmlStart = false;
		boolean isStr1HtmlEnd = false;
		boolean isStr2HtmlEnd = false;
		
		if (str1LC.startsWith("<html>"))
			isStr1HtmlStart = true;
		if (str2LC.startsWith("<html>"))
			isStr2HtmlStart = true;
		
		if (str1LC.endsWith("</html>"))
			isStr1HtmlEnd = true;
		if (str2LC.endsWith("</html>"))
			isStr2HtmlEnd = true;
		
		boolean useHtml = isStr1HtmlStart || isStr2HtmlStart || isStr1HtmlEnd || isStr2HtmlEnd;
		// A part is only encoded when the result is HTML and that part carries no tag at either
		// end.
		boolean convertStr1 = useHtml && (!isStr1HtmlStart && !isStr1HtmlEnd);
		boolean convertStr2 = useHtml && (!isStr2HtmlStart && !isStr2HtmlEnd);
		
		if (useHtml) {
			sb.append("<html>");
		}
		//remove <html> tags
		if (isStr1HtmlStart)
			str1 = str1.substring("<html>".length());
		if (isStr1HtmlEnd)
			str1 = str1.substring(0, str1.length()-"</html>".length());
		if (isStr2HtmlStart)
			str2 = str2.substring("<html>".length());
		if (isStr2HtmlEnd)
			str2 = str2.substring(0, str2.length()-"</html>".length());
		
		sb.append(convertStr1 ? encodeInHTML(str1) : str1)
		.append(useHtml ? (middleTextIsHtml ? middleText : encodeInHTML(middleText)) : middleText)
		.append(convertStr2 ? encodeInHTML(str2) : str2);
		
		if (useHtml) {
			sb.append("</html>");
		}
		return sb.toString();
	}
	
	private static class TextExtractor extends HTMLEditorKit.ParserCallback {
		StringBuffer m_text = new StringBuffer();
		
		boolean m_foundBR = false;
		
		public String getText() {
			return m_text.toString();
		}
		
		public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attrs, int pos) {
			if (tag == HTML.Tag.BR) {
				m_foundBR = true;
			}
		};
		
		public void handleText(char[] text, int position) {
			// Each line break is only emitted as a newline before the next text. It is dropped at
			// the start and also after the last text.
			if (m_foundBR) {
				if (m_text.length()>0) {
					m_text.append("\n");
				}
				m_foundBR = false;
			}
			m_text.append(text);
		}
		
	}
	
	/**
	 * Extracts plain text from HTML.
	 * 
	 * @param htmlText text to search in
	 * @return plain text or htmlText, if parser is unable to parse html
	 */
	public static String extractTextFromHtml(String htmlText) {
		if (htmlText==null)
			return "";
		
		try {
			TextExtractor callback = new TextExtractor();
			// The final true makes the parser ignore a charset declaration: the text is already
			// characters, and the parser would otherwise stop on it.
			new ParserDelegator().parse(new StringReader(htmlText), callback, true);
			return callback.getText();
		} catch (IOException e) {
		}
		return htmlText;
	}
	
    final static byte[] HEX_CHAR_TABLE = {
        (byte)'0', (byte)'1', (byte)'2', (byte)'3',
        (byte)'4', (byte)'5', (byte)'6', (byte)'7',
        (byte)'8', (byte)'9', (byte)'a', (byte)'b',
        (byte)'c', (byte)'d', (byte)'e', (byte)'f'    
	}; 
	
	/**
	 * Converts a byte array to a hex string.
	 * 
	 * @param raw byte array
	 * @return hex string
	 */
    public static String getHexString(byte[] raw)
        throws UnsupportedEncodingException
    {
    	if (raw==null || raw.length==0)
    		return "";
    	
        byte[] hex = new byte[2 * raw.length];
        int index = 0;

        for (byte b : raw) {
            int v = b & 0xFF;
            // The high nibble comes first; for example, byte 0xA7 (167) gives 'a' and then '7'.
            hex[index++] = HEX_CHAR_TABLE[v >>> 4];
            hex[index++] = HEX_CHAR_TABLE[v & 0xF];
        }

        // The table holds only ASCII digits and letters, so decoding the bytes as ASCII gives
        // exactly two characters per input byte.
        return new String(hex, "ASCII");
    }
}
