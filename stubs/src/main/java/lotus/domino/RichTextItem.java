/*
 * Stand-in for the Notes API's rich-text item, which can't be had here: an <item> holding
 * <richtext>, each <par> a line.
 */
package lotus.domino;

import com.garnora.stubs.DxlFiles;

import org.w3c.dom.Element;

public class RichTextItem extends Item {

	RichTextItem(Element item) {
		super(item);
	}

	/**
	 * The paragraphs' text, a line each, cut at maxlen characters.
	 */
	public String getFormattedText(boolean tabstrip, int lineLength, int maxlen) {
		// tabstrip and lineLength are ignored in this stub; Notes strips tabs and wraps lines at
		// lineLength.
		StringBuilder text = new StringBuilder();
		for (Element par : DxlFiles.children(DxlFiles.children(m_item, "richtext").get(0), "par")) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(par.getTextContent());
		}
		return text.length() > maxlen ? text.substring(0, maxlen) : text.toString();
	}
}
