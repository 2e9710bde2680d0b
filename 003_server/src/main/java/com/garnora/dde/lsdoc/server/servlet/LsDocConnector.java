package com.garnora.dde.lsdoc.server.servlet;

import com.garnora.dde.lsdoc.server.internal.Activator;
import com.garnora.tools.xml.DOMPrinter;
import com.garnora.tools.xml.NodeTextExtractor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.RichTextItem;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.notes.NotesThread;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Backend class to provide web content for a LSDoc URI like
 * 
 * <pre>
 *   http://127.0.0.1:7899/lsdoc/online-doc-contents
 * </pre>
 *
 */
public class LsDocConnector {
	
	/**
	 * Special NoteID that referes to the automatically generated $ACL note within a NSF 
	 */
	private static final String NOTEID_ACL = "FFFF0040";
	
	/**
	 * Path to the initial parameters of the LSDOC pages 
	 */
	private static final String LSDOC_INDEX_MARKUP = "/resources/lsdoc-index.xml";
	
	/**
	 * Namespace to parse the custom elements in the initial parameters markup
	 */
	private static final String LSDOC_INDEX_NOTESNS = "http://www.ibm.com/lotus";

	/**
	 * Key for our LSDOC session in the thread context
	 */
	private static final String KEY_SESSION = "session";
	
	/**
	 * Key for our LSDOC database in the thread context
	 */
	private static final String KEY_LSDOCDB = "lsdoc_db";
	
	/**
	 * Key for our LSDOC content lookup view in the thread context
	 */
	private static final String KEY_LSDOC_LKVIEW_CONTENTDOCS = "lsdoc_lkview_contentdocs";
	
	/**
	 * Name of the INI variable that stores the hostname of the database containing the LSDOC docs
	 */
	public static final String INI_LSDOC_SERVER = "lsdoc_server";
	
	/**
	 * Name of the INI variable that stores the filepath of the database containing the LSDOC docs
	 */
	public static final String INI_LSDOC_FILEPATH = "lsdoc_path";
	
	/** Thread locals to remember session and opened database of this thread */
	private ThreadLocal<Map<Object,Object>> m_threadContexts = 
			new ThreadLocal<Map<Object,Object>>() {
				// Each request thread gets its own map, so Notes session, database and view
				// objects are never shared between threads.
				@Override
				protected Map<Object, Object> initialValue() {
					return new HashMap<>();
				}
			};
	
	/**
	 * Private method to find and open the LSDOC database
	 * 
	 * @return LSDOC database
	 * @throws LsDocDatabaseNotFoundException exception if database cannot be opened
	 */
	private Database getLsDocDatabase() throws LsDocDatabaseNotFoundException {
		// The database is opened at most once per thread and cached until the thread's map is
		// discarded.
		Database db = (Database) getThreadCache().get(KEY_LSDOCDB);
		
		if (db == null) {
			//open new database
			Session session = getSession();

			try {
				//set a dummy environment variable
				//to make sure the cache is refreshed
				session.setEnvironmentVar("xyztmp", "1");
				// Writing and clearing a variable forces the INI values to be reread, so changes
				// to the lsdoc server and path settings take effect without a restart.
				session.setEnvironmentVar("xyztmp", "");
				String dbServer = session.getEnvironmentString(INI_LSDOC_SERVER);
				String dbPath = session.getEnvironmentString(INI_LSDOC_FILEPATH);

				// Fails only when both the server and the path are empty; an empty server with a
				// path still tries a local database.
				if ("".equals(dbServer) && "".equals(dbPath)) {
					throw new LsDocDatabaseNotFoundException();
				}

				try {
					db = session.getDatabase(dbServer, dbPath);
					if (!db.isOpen())
						db.open();
				} catch (NotesException e) {
					// The message shows the target as server!!path, for example
					// "srv/Org!!help/lsdoc.nsf".
					throw new LsDocDatabaseNotFoundException("Could not open database '"+dbServer+"!!"+dbPath+"'.", e);
				}

				getThreadCache().put(KEY_LSDOCDB, db);
			} catch (NotesException e) {
				throw new LsDocDatabaseNotFoundException(e);
			}
		}

		return db;
	}
	
	/**
	 * Private method to find and open the LSDOC content lookup view
	 * 
	 * @return LSDOC content lookup view
	 * @throws NotesException exception if opening the view failed
	 * @throws LsDocDatabaseNotFoundException exception if database does not exist
	 */
	private View getLsDocLkView() throws NotesException, LsDocDatabaseNotFoundException {
		View view = (View) getThreadCache().get(KEY_LSDOC_LKVIEW_CONTENTDOCS);
		
		if (view == null) {
			//open lookup view
			Database db = getLsDocDatabase();
			
			// Documents are looked up through the view named "(0)", keyed by request path without
			// its leading slash.
			view = db.getView("(0)");
			if (view == null) {
				throw new NotesException(0, "The view (0) could not be found in the database");
			}
			
			// Refreshed once per thread when first opened, so later lookups on the same thread see
			// the index as it was then.
			view.refresh();
			
			getThreadCache().put(KEY_LSDOC_LKVIEW_CONTENTDOCS, view);
		}
		
		return view;
	}
	
	/**
	 * Returns the thread local cache map
	 */
	private Map<Object, Object> getThreadCache(){
		return m_threadContexts.get();
	}
	
	/**
	 * Returns the Notes session in this thread
	 * 
	 * @return session
	 */
	private Session getSession() {
		return (Session) getThreadCache().get(KEY_SESSION);
	}
	
	/**
	 * Initialize this connector, creating a Notes session
	 * 
	 * @throws NotesException in case of errors creating the Notes session
	 */
	public void init() throws NotesException {
        // The thread must be initialised for Notes before any session is created; term() must run
        // on the same thread to balance it.
        NotesThread.sinitThread();
        Session session = NotesFactory.createSessionWithFullAccess();
        getThreadCache().put(KEY_SESSION, session);
	}
	
	/**
	 * Cleans up resources used by this connector, recycling the Notes session
	 * 
	 * @throws NotesException in case of errors recycling the Notes session
	 */
	public void term() throws NotesException {
		// stermThread runs even if recycling fails, so the Notes thread init is always balanced.
		try {
			Session session = (Session) getThreadCache().get(KEY_SESSION);
			session.recycle();
			getThreadCache().remove(KEY_SESSION);
		}
		finally {
			NotesThread.stermThread();
		}
	}
	
	/**
	 * Private method to create the main navigation page
	 * 
	 * @return handler instance that returns the page content
	 * @throws Exception in case of errors parsing the page content
	 */
	private IWebContentHandler createMainNavigation() throws Exception {
		URL configUrl = Activator.getDefault().getBundle().getEntry(LSDOC_INDEX_MARKUP);
        if (configUrl==null) {
            throw new IOException("Could not find initial parameters in the bundle: "+LSDOC_INDEX_MARKUP);
        }
        
        Session session = getSession();
        Database db = getLsDocDatabase();
        
        //for all formulas, we use $ACL as base note for evaluating,
        //since $ACL is the only note that always exists in a Domino database 
        Document aclDoc = db.getDocumentByID(NOTEID_ACL);
        
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Stops the parser from fetching an external DTD, so parsing works offline and does not
        // block on the network.
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        docBuilderFactory.setNamespaceAware(true);
        
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        org.w3c.dom.Document doc;
        try (InputStream in = configUrl.openStream()) {
        	doc = docBuilder.parse(in);
        }
        
        //get all formula tags and evaluate them
        NodeList formulaNotes = doc.getElementsByTagNameNS(LSDOC_INDEX_NOTESNS, "formula");
        Map<String,String> formulaOutputs = new HashMap<String,String>();
        
        // The live NodeList drops each formula element as it is replaced, so item(0) is always
        // the next formula in document order and i counts the formulas replaced so far.
        for (int i=0; formulaNotes.getLength()>0; i++) {
        	Node currNode = formulaNotes.item(0);
        	if (currNode instanceof Element) {
	        	String formulaText = NodeTextExtractor.getTextContent((Element) currNode);
	        	Vector<?> result = session.evaluate(formulaText, aclDoc);
	        	// Only the first value of a multi-value result is used; an empty result becomes an
	        	// empty string.
	        	String sResult = result.size()>0 ? String.valueOf(result.get(0)) : "";

	        	// Results go in as placeholders instead of text nodes so they are not escaped when
	        	// serialised; "**PLACEHOLDER-2**" is swapped for the third formula's raw output
	        	// after printing.
	        	String placeholderKey = "**PLACEHOLDER-"+i+"**";
	        	formulaOutputs.put(placeholderKey, sResult);
	        	
	        	Text textNode = doc.createTextNode(placeholderKey);
	        	currNode.getParentNode().insertBefore(textNode, currNode);
	        	currNode.getParentNode().removeChild(currNode);
        	}
        }
        
        String xmlCode = DOMPrinter.formatDOMNodeAsXML(doc.getDocumentElement(),"UTF-8", false);
        
        //replace the placeholders with the formula evaluation results
        for (String currKey : formulaOutputs.keySet()) {
        	// Raw substitution: formula output lands in the page unescaped and may contain markup.
        	xmlCode = xmlCode.replace(currKey, formulaOutputs.get(currKey));
        }
        
        return new StaticTextContentHandler(xmlCode, "text/html", "UTF-8");
	}
	
	
	/**
	 * This method creates a {@link IWebContentHandler} for the provided request path. The method looks up a
	 * document in an internal content lookup view and either returns the markup html code or css code of the
	 * matching document.  
	 * 
	 * @param key request path that starts with "/" and has the remaining directory hierarchy as search string
	 * 
	 * @return reply handler
	 * @throws LsDocEntryNotFoundException if no document was found for the key
	 * @throws Exception in case of Notes-API error
	 */
	public IWebContentHandler lookupPath(String key) throws Exception {
		// The root path serves the generated navigation page instead of a view lookup.
		if ("/".equals(key)) {
			return createMainNavigation();
		}
		
		// Strips the leading "/", so "/styles/main.css" is looked up as "styles/main.css"; a bare
		// single character yields an empty key and is rejected.
		String lkKey = key.length() > 1 ? key.substring(1) : "";
		
		if ("".equals(lkKey)) {
			throw new IllegalArgumentException("Empty lookup key");
		}
		
		View lkView = getLsDocLkView();
		
		// Exact-match lookup against the first sorted column of the view.
		Document doc = lkView.getDocumentByKey(lkKey, true);
		if (doc!=null && doc.isValid()) {

			String form = doc.getItemValueString("Form");
			String mimeType, rtFieldName;
			// The Form item picks both the MIME type and the rich text field: HTML forms use the
			// "HTML" field, CSS forms use "Body".
			if ("HTML".equals(form)) {
				mimeType = "text/html";
				rtFieldName = "HTML";
			}
			else if ("CSS".equals(form)) {
				mimeType = "text/css";
				rtFieldName = "Body";
			}
			else {
				throw new IllegalArgumentException("Document with lookup key "+lkKey+" is not HTML or CSS. Document type is unsupported: "+form);
			}

			Item tmp = doc.getFirstItem(rtFieldName);

			StaticTextContentHandler handler;
			// A missing field or a non rich text item yields an empty body with the right MIME
			// type instead of an error.
			if (tmp!=null && (tmp instanceof RichTextItem)) {
				RichTextItem rtItem = (RichTextItem) tmp;

				// Integer.MAX_VALUE for the line length and maximum size keeps the text from being
				// wrapped or cut off.
				String code = rtItem.getFormattedText(false, Integer.MAX_VALUE, Integer.MAX_VALUE);
				handler = new StaticTextContentHandler(code, mimeType, "UTF-8");
			} else {
				handler = new StaticTextContentHandler("", mimeType, "UTF-8");
			}
			
			doc.recycle();
			return handler;
		}
		else {
			throw new LsDocEntryNotFoundException("Could not find lsdoc entry for lookup key "+lkKey);
		}
	}
}
