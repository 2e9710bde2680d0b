/*
 * Shows the pixel width and height of an image design element in a tabbed property sheet section.
 * createControls builds a group holding two labelled text fields. setInput stores a changed
 * selection and raises a flag. refresh clears the flag and, for an image design element, schedules
 * FetchImageSize on a Notes session thread. That job exports the element as DXL, parses it,
 * decodes the first gif element's Base64 payload into an SWT Image to read its bounds, and passes
 * the size to a UIJob that writes the numbers into the fields.
 */
package com.garnora.dde.imageproperties;

import com.ibm.designer.domino.ide.resources.extensions.DesignerDesignElement;
import com.ibm.designer.domino.ide.resources.extensions.DesignerException;
import com.ibm.designer.domino.ui.commons.extensions.DesignerResource;
import com.ibm.notes.java.api.util.NotesSessionJob;
import com.garnora.dde.imageproperties.tools.Base64;
import com.garnora.tools.xml.NodeTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lotus.domino.DxlExporter;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WebImageSizeSection extends AbstractPropertySection {
	
	TabbedPropertySheetPage m_aTabbedPropertySheetPage;
	private Composite m_parent;
	private Text m_widthTextField;
	private CLabel m_widthLabel;
	private Text m_heightTextField;
	private CLabel m_heightLabel;
	private Group m_group;
	/**
	 * Set by setInput when a new selection arrives and cleared by refresh, so repeated refresh
	 * calls for the same selection do not schedule the fetch job again.
	 */
	private boolean m_refreshNeeded;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		m_parent = parent;
		m_aTabbedPropertySheetPage = aTabbedPropertySheetPage;

		// The flat form composite hosts the group, which is attached at the top-left with a 4px
		// top offset and a fixed width of 293px.
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		
        m_group = getWidgetFactory().createGroup(composite, "Image size in px");
        
        m_group.setLayout(new FormLayout());
        FormData data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.top = new FormAttachment(0, 4);
        data.width = 293;
        m_group.setLayoutData(data);
        
        // contentPane spans the group from 0% to 100% horizontally, so the labels and fields below
        // are positioned inside it.
        Composite contentPane = getWidgetFactory().createFlatFormComposite(m_group); 
	    data = new FormData();
	    data.left = new FormAttachment(0, 0);
	    data.right = new FormAttachment(100, 0);
	    data.top = new FormAttachment(0, 0);
	    contentPane.setLayoutData(data);
	    
	    // The text field is created before its label because the label's top FormAttachment refers
	    // to the field to centre on it vertically, so the field object must already exist.
	    m_widthTextField = getWidgetFactory().createText(contentPane, ""); //$NON-NLS-1$
	    m_widthLabel = getWidgetFactory().createCLabel(contentPane, "Width:"); //$NON-NLS-1$
	    data = new FormData();
	    data.left = new FormAttachment(0, 5);
	    data.top = new FormAttachment(m_widthTextField, 0, SWT.CENTER);
	    data.width = 60;
	    m_widthLabel.setLayoutData(data);

	    data = new FormData();
	    // Attaching to the label puts the field at the label's right edge: left offset 5 plus
	    // label width 60 places it at x 65, and it is 40px wide from there.
	    data.left = new FormAttachment(m_widthLabel, 0);
	    data.width = 40;
	    data.top = new FormAttachment(0, 4);
	    m_widthTextField.setLayoutData(data);
	    
	    m_heightTextField = getWidgetFactory().createText(contentPane, ""); //$NON-NLS-1$
	    m_heightLabel = getWidgetFactory().createCLabel(contentPane, "Height:"); //$NON-NLS-1$
	    data = new FormData();
	    data.left = new FormAttachment(0, 5);
	    data.top = new FormAttachment(m_heightTextField, 0, SWT.CENTER);
	    data.width = 60;
	    m_heightLabel.setLayoutData(data);

	    data = new FormData();
	    data.left = new FormAttachment(m_heightLabel, 0);
	    data.width = 40;
	    // Attaching the top to the width field places the height row 4px below the width field's
	    // bottom edge, stacking the two rows.
	    data.top = new FormAttachment(m_widthTextField, 4);
	    m_heightTextField.setLayoutData(data);
	    
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// An equal selection returns before the flag is set, so selecting the same element again
		// does not trigger another fetch.
		if (isSelectionUnchanged(selection)) {
			return;
		}
		// Assert.isTrue throws when the selection is not structured, before super.setInput stores
		// it.
		Assert.isTrue(selection instanceof IStructuredSelection);
		super.setInput(part, selection);
		m_refreshNeeded = true;
	}

	/**
	 * Runs at most once per changed selection. It resolves the first selected element to an
	 * IResource, either through getAdapter or directly, and schedules the job only for a design
	 * element of type "metamodel.images". The size arrives asynchronously; this method returns
	 * before it is known.
	 */
	public void refresh() {
		if (!m_refreshNeeded) {
			return;
		}
		// The flag is cleared before any lookup, so a selection that is not an image still leaves
		// it off until the next setInput.
		m_refreshNeeded = false;
		ISelection selection = getSelection();
		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			IResource resource = null;

			if (element instanceof IAdaptable) {
				// getAdapter can return null, in which case no job is scheduled and the fields
				// keep their current text.
				resource = ((IAdaptable) element).getAdapter(IResource.class);
			} else if ( element instanceof IResource) {
				resource = (IResource) element;
			}

			if (resource != null) {
				// get design element
				DesignerDesignElement de = DesignerResource.getDesignElement(resource);
				if (de != null) {
					if ("metamodel.images".equals(de.getDesignElementType())) { //$NON-NLS-1$
						FetchImageSize fetchJob = new FetchImageSize(de);
						fetchJob.schedule();
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns true only when a selection is already stored and equals the new one; with nothing
	 * stored it returns false, so the first input always goes through.
	 */
	protected boolean isSelectionUnchanged(ISelection sel) {
		if (getSelection() != null && getSelection().equals(sel)) {
			return true;
		}
		return false;
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#aboutToBeHidden()
	 */
	@Override
	public void aboutToBeHidden() {
		super.aboutToBeHidden();
	}
	
	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#aboutToBeShown()
	 */
	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
	}

	/**
	 * Holds the design element to measure. runInNotesThread does the Notes and XML work,
	 * parseImageSize decodes the image, and updateImageSize passes the result to the UI thread.
	 */
	protected class FetchImageSize extends NotesSessionJob {

		private DesignerDesignElement m_de;
		
		public FetchImageSize(DesignerDesignElement de) {
			super("Fetching image size");
			
			m_de = de;
		}
		
		/**
		 * Finds the base64 encoded GIF image data in the given DXL document,
		 * loads it and returns the image bounds.
		 * 
		 * @param doc DXL document of the image
		 * @return image bounds
		 * @throws UnsupportedImageFormatException
		 */
		protected Rectangle parseImageSize(Document doc) throws UnsupportedImageFormatException {
			
			// Only the first gif element in the DXL is read; DXL with no gif element ends in the
			// "No supported image format" exception.
			NodeList gifTag = doc.getElementsByTagName("gif");
			if (gifTag!=null && gifTag.getLength()>0) {
				Node imgTag = gifTag.item(0);

				if (imgTag instanceof Element) {
					Element imgTagElement = (Element) imgTag;
					// The element's text content is treated as Base64 and decoded to the raw image
					// bytes that SWT then loads.
					String text = NodeTextExtractor.getTextContent(imgTagElement);
					
					byte[] imageData = Base64.decode(text);
					Image img = new Image(Display.getCurrent(), new ByteArrayInputStream(imageData));
					if (img!=null) {
						Rectangle bounds = img.getBounds();
						// The Image holds a native resource, so it is disposed right after its
						// bounds are read; only the width and height of the bounds are used
						// afterwards.
						img.dispose();
						if (bounds!=null) {
							return bounds;
						}
					}
					throw new UnsupportedImageFormatException("The platform could not load the image from the DXL data");
				}
				else {
					throw new UnsupportedImageFormatException("Could not find the image data in the dxl code");
				}
			}
			else {
				throw new UnsupportedImageFormatException("No supported image format could be found");
			}
		}
		
		/**
		 * Method to update the UI and set the image size
		 * 
		 * @param newSize new image size to display
		 */
		protected void updateImageSize(final Rectangle newSize) {
			UIJob refreshJob = new UIJob("Refreshing image size fields") {

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					int width = newSize.width;
					int height = newSize.height;
					
					if (m_widthTextField!=null) {
						m_widthTextField.setText(Integer.toString(width));
					}
					if (m_heightTextField!=null) {
						m_heightTextField.setText(Integer.toString(height));
					}
					return Status.OK_STATUS;
				}
				
			};
			refreshJob.schedule();
		}
		
		/**
		 * Each failure stage maps to a status. DesignerException, parser setup, SAX and IO errors
		 * give ERROR. An unmeasurable image, or a URL that does not resolve to a Document, gives
		 * WARNING. OK is returned only after the UI update has been scheduled.
		 */
		@Override
		protected IStatus runInNotesThread(Session session, IProgressMonitor progessMon) throws NotesException {
			// get DXL for this image
			String imageName, notesUrl;
			try {
				imageName = m_de.getName();
				notesUrl = m_de.getNotesURL();
			} catch (DesignerException e) {
				return new Status(Status.ERROR, "com.garnora.dde.imageproperties", "Could not access the Notes url of the image design element",e); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			DxlExporter dxlExporter = session.createDxlExporter();
			// Bitmap data in the element is exported in GIF form, which is the element
			// parseImageSize looks for.
			dxlExporter.setConvertNotesBitmapsToGIF(true);
			
			// Progress is reported in two steps: 10 units after creating the exporter and 70 after
			// resolving the URL.
			progessMon.worked(10);
			
			// session.resolve turns the Notes URL into its backing object; only a
			// lotus.domino.Document is exported, and anything else falls to the WARNING branch.
			Object deObj = session.resolve(notesUrl);
			progessMon.worked(70);
			
			if (deObj instanceof lotus.domino.Document) {
				lotus.domino.Document deDoc = (lotus.domino.Document) deObj;
					
				String dxlCode = dxlExporter.exportDxl(deDoc);
	
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				docBuilderFactory.setValidating(false);
				
				// do not load the external DTD referenced by the DXL
				try
				{
					docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				}
				catch(ParserConfigurationException e1)
				{
					// A parser that rejects this feature only prints the stack trace, and parsing
					// continues with that parser's default for the feature.
					e1.printStackTrace();
				}
				
				// do not resolve external entities
				try
				{
					docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch(ParserConfigurationException e1)
				{
					e1.printStackTrace();
				}
				
				DocumentBuilder docBuilder;
				try {
					docBuilder = docBuilderFactory.newDocumentBuilder();
				} catch (ParserConfigurationException e) {
					return new Status(Status.ERROR, "com.garnora.dde.imageproperties", "Could not get the system's xml parser",e); //$NON-NLS-1$ //$NON-NLS-2$
				}
	
				try {
					// The DXL string is parsed in memory through a StringReader.
					Document xmlDoc = docBuilder.parse(new InputSource(new StringReader(dxlCode)));
					Rectangle imgSize = parseImageSize(xmlDoc);
					updateImageSize(imgSize);
					return Status.OK_STATUS;
				} catch (SAXException e) {
					return new Status(Status.ERROR, "com.garnora.dde.imageproperties", "Could not parse the image's DXL code",e); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (IOException e) {
					return new Status(Status.ERROR, "com.garnora.dde.imageproperties", "Could not parse the image's DXL code",e); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (UnsupportedImageFormatException e) {
					// An image that cannot be measured yields a WARNING rather than an ERROR, and
					// the fields keep their previous text.
					return new Status(Status.WARNING, "com.garnora.dde.imageproperties", "Could not retrieve the image size",e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			else {
				return new Status(Status.WARNING, "com.garnora.dde.imageproperties", "Could not retrieve the image size for image "+imageName); //$NON-NLS-1$ //$NON-NLS-2$
			}

		}
		
		
	}
	
	/**
	 * Checked exception that parseImageSize throws in each case where no size can be read;
	 * runInNotesThread turns it into a WARNING status.
	 */
	protected static class UnsupportedImageFormatException extends Exception {

		public UnsupportedImageFormatException() {
		}

		public UnsupportedImageFormatException(String message) {
			super(message);
		}

		public UnsupportedImageFormatException(String message, Throwable cause) {
			super(message, cause);
		}

		public UnsupportedImageFormatException(Throwable cause) {
			super(cause);
		}
		
	}
}
