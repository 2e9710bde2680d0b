/*
 * Stand-in for the Notes API's session factory, which can't be had here.
 */
package lotus.domino;

import lotus.notes.NotesThread;

public class NotesFactory {

	/**
	 * A session on the local data directory; the calling thread must be a Notes thread.
	 */
	public static Session createSessionWithFullAccess() throws NotesException {
		if (!NotesThread.isInitialized()) {
			throw new NotesException(0, "The thread is not initialized for Notes (NotesThread.sinitThread)");
		}
		return new Session();
	}
}
