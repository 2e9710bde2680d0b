/*
 * Stand-in for the Notes client's session job, which can't be had here: an Eclipse Job that runs
 * its work in a Notes thread with a Notes session.
 */
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.notes.NotesThread;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class NotesSessionJob extends Job {

	public NotesSessionJob(String name) {
		super(name);
	}

	protected abstract IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException;

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		NotesThread.sinitThread();
		Session session = null;
		try {
			session = NotesFactory.createSessionWithFullAccess();
			return runInNotesThread(session, monitor);
		} catch (NotesException e) {
			return new Status(IStatus.ERROR, "com.garnora.stubs", e.getMessage(), e);
		} finally {
			try {
				if (session != null) {
					session.recycle();
				}
			} catch (NotesException e) {
				// nothing is left to release
			}
			NotesThread.stermThread();
		}
	}
}
