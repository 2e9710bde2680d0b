/*
 * Stand-in for the Notes API's DXL exporter, which can't be had here: a note is exported as its
 * DXL element, image data as stored.
 */
package lotus.domino;

import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class DxlExporter {
	/** The DXL here holds no Notes bitmaps, so there is nothing that this would convert. */
	private boolean m_convertNotesBitmapsToGIF;

	DxlExporter() {
	}

	public void setConvertNotesBitmapsToGIF(boolean convert) {
		m_convertNotesBitmapsToGIF = convert;
	}

	public String exportDxl(Document doc) throws NotesException {
		try {
			StringWriter dxl = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc.getNote()), new StreamResult(dxl));
			return dxl.toString();
		} catch (Exception e) {
			throw new NotesException(0, "Could not export the note as DXL: " + e.getMessage());
		}
	}
}
