/*
 * Stand-in for the Notes API's database, which can't be had here: a DXL file at its path in the
 * data directory.
 */
package lotus.domino;

import com.garnora.stubs.DxlFiles;

import java.util.List;

import org.w3c.dom.Element;

public class Database {
	private static final String NOTEID_ACL = "FFFF0040";

	private String m_server;
	private String m_path;
	private Element m_database;

	Database(String server, String path) {
		m_server = server;
		m_path = path;
	}

	public boolean isOpen() {
		return m_database != null;
	}

	/**
	 * Reads the DXL file; no Domino server can be reached here.
	 */
	public void open() throws NotesException {
		// Any non-empty server always throws in this stub, whereas Notes tries to reach that
		// server.
		if (!"".equals(m_server)) {
			throw new NotesException(0, "Server " + m_server + " is not reachable");
		}
		try {
			m_database = DxlFiles.parse(m_path);
		} catch (Exception e) {
			throw new NotesException(0, "Could not open database " + m_path + ": " + e.getMessage());
		}
	}

	public String getTitle() {
		return m_database.getAttribute("title");
	}

	/**
	 * The view of that name, null when there is none.
	 */
	public View getView(String name) {
		for (Element view : DxlFiles.children(m_database, "view")) {
			if (name.equals(view.getAttribute("name"))) {
				return new View(this, view);
			}
		}
		return null;
	}

	/**
	 * The ACL note (FFFF0040), which always exists, or the note whose noteinfo has that noteid.
	 */
	public Document getDocumentByID(String noteID) {
		if (NOTEID_ACL.equalsIgnoreCase(noteID)) {
			List<Element> acl = DxlFiles.children(m_database, "acl");
			return new Document(this, acl.isEmpty() ? m_database.getOwnerDocument().createElement("acl") : acl.get(0));
		}
		for (Element note : DxlFiles.children(m_database, null)) {
			for (Element info : DxlFiles.children(note, "noteinfo")) {
				if (noteID.equalsIgnoreCase(info.getAttribute("noteid"))) {
					return new Document(this, note);
				}
			}
		}
		return null;
	}

	Document getDocumentByUNID(String unid) {
		for (Element note : DxlFiles.children(m_database, null)) {
			if (unid.equalsIgnoreCase(DxlFiles.unid(note))) {
				return new Document(this, note);
			}
		}
		return null;
	}

	List<Element> getDocumentNotes() {
		return DxlFiles.children(m_database, "document");
	}
}
