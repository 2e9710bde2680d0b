/*
 * Stand-in for the Notes API's exception, which can't be had here.
 */
package lotus.domino;

public class NotesException extends Exception {
	private static final long serialVersionUID = 1L;

	public final int id;

	public NotesException(int id, String text) {
		super(text);
		this.id = id;
	}
}
