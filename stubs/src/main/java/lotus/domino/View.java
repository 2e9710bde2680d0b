/*
 * Stand-in for the Notes API's view, which can't be had here: a <view name=…> element whose first
 * <column itemname=…> sorts the database's documents.
 */
package lotus.domino;

import com.garnora.stubs.DxlFiles;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

public class View {
	private Database m_database;
	private String m_keyItem;
	private TreeMap<String, Element> m_index = new TreeMap<String, Element>();

	View(Database database, Element view) {
		m_database = database;
		List<Element> columns = DxlFiles.children(view, "column");
		m_keyItem = columns.isEmpty() ? "" : columns.get(0).getAttribute("itemname");
		refresh();
	}

	/**
	 * Rebuilds the index from the documents that hold the first column's item.
	 */
	public void refresh() {
		m_index.clear();
		for (Element note : m_database.getDocumentNotes()) {
			String key = new Document(m_database, note).getItemValueString(m_keyItem);
			if (!"".equals(key) && !m_index.containsKey(key)) {
				m_index.put(key, note);
			}
		}
	}

	/**
	 * The first document whose key equals the given key, or starts with it when exact is false.
	 */
	public Document getDocumentByKey(Object key, boolean exact) {
		String k = String.valueOf(key);
		Map.Entry<String, Element> entry = m_index.ceilingEntry(k);
		if (entry == null || !(exact ? entry.getKey().equals(k) : entry.getKey().startsWith(k))) {
			return null;
		}
		return new Document(m_database, entry.getValue());
	}
}
