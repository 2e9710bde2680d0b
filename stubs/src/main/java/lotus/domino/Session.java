/*
 * Stand-in for the Notes API's session, which can't be had here: notes.ini and the DXL databases
 * of the data directory (com.garnora.stubs.DxlFiles).
 */
package lotus.domino;

import com.garnora.stubs.DxlFiles;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Session {
	private static final String URL_PREFIX = "notes:///";

	private Map<String, Database> m_databases = new HashMap<String, Database>();

	Session() {
	}

	private static File iniFile() {
		return new File(DxlFiles.dataDir(), "notes.ini");
	}

	private static List<String> readIni() throws NotesException {
		try {
			File ini = iniFile();
			return ini.exists() ? new ArrayList<String>(Files.readAllLines(ini.toPath(), StandardCharsets.UTF_8))
					: new ArrayList<String>();
		} catch (IOException e) {
			throw new NotesException(0, "Could not read notes.ini: " + e.getMessage());
		}
	}

	/**
	 * The value of a notes.ini variable, "" when it is not set.
	 */
	public String getEnvironmentString(String name) throws NotesException {
		synchronized (Session.class) {
			for (String line : readIni()) {
				if (line.startsWith(name + "=")) {
					return line.substring(name.length() + 1);
				}
			}
			return "";
		}
	}

	public void setEnvironmentVar(String name, String value) throws NotesException {
		synchronized (Session.class) {
			List<String> lines = readIni();
			lines.removeIf(line -> line.startsWith(name + "="));
			lines.add(name + "=" + value);
			try {
				Files.write(iniFile().toPath(), lines, StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new NotesException(0, "Could not write notes.ini: " + e.getMessage());
			}
		}
	}

	/**
	 * The database at the path of the data directory, not yet opened.
	 */
	public Database getDatabase(String server, String path) throws NotesException {
		String key = server + "!!" + path;
		Database db = m_databases.get(key);
		if (db == null) {
			db = new Database(server, path);
			m_databases.put(key, db);
		}
		return db;
	}

	/**
	 * The note that a URL notes:///database path/UNID names; a query such as ?OpenDocument is
	 * allowed.
	 */
	public Object resolve(String url) throws NotesException {
		if (url == null || !url.toLowerCase().startsWith(URL_PREFIX)) {
			throw new NotesException(0, "Not a local Notes URL: " + url);
		}
		String path = url.substring(URL_PREFIX.length());
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		int slash = path.lastIndexOf('/');
		if (slash < 0) {
			throw new NotesException(0, "No note in the Notes URL: " + url);
		}
		Database db = getDatabase("", path.substring(0, slash));
		if (!db.isOpen()) {
			db.open();
		}
		Document doc = db.getDocumentByUNID(path.substring(slash + 1));
		if (doc == null) {
			throw new NotesException(0, "No note found for the Notes URL: " + url);
		}
		return doc;
	}

	/**
	 * Computes @DbTitle, a "string literal" or a field name on the given document.
	 */
	public Vector<Object> evaluate(String formula, Document doc) throws NotesException {
		// Only @DbTitle, a quoted literal or a bare field name is computed here; anything else
		// throws, unlike Notes, which evaluates the full formula language.
		String f = formula.trim();
		Vector<Object> result = new Vector<Object>();
		if ("@DbTitle".equalsIgnoreCase(f)) {
			result.add(doc.getParentDatabase().getTitle());
		} else if (f.length() > 1 && f.startsWith("\"") && f.endsWith("\"")) {
			result.add(f.substring(1, f.length() - 1));
		} else if (f.matches("[A-Za-z_$][\\w$]*")) {
			result.add(doc.getItemValueString(f));
		} else {
			throw new NotesException(0, "Formula not supported by this stand-in: " + formula);
		}
		return result;
	}

	public DxlExporter createDxlExporter() throws NotesException {
		return new DxlExporter();
	}

	/**
	 * Releases the databases of this session.
	 */
	public void recycle() throws NotesException {
		m_databases.clear();
	}
}
