/*
 * Stand-in for Domino Designer's exception, which can't be had here.
 */
package com.ibm.designer.domino.ide.resources.extensions;

public class DesignerException extends Exception {
	private static final long serialVersionUID = 1L;

	public DesignerException(String message) {
		super(message);
	}
}
