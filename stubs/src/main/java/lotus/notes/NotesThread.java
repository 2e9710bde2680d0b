/*
 * Stand-in for the Notes API's thread initialisation, which can't be had here: counts the
 * sinitThread/stermThread pairs of each thread.
 */
package lotus.notes;

public class NotesThread {
	private static final ThreadLocal<int[]> INIT_COUNT = ThreadLocal.withInitial(() -> new int[1]);

	public static void sinitThread() {
		INIT_COUNT.get()[0]++;
	}

	public static void stermThread() {
		INIT_COUNT.get()[0]--;
	}

	/**
	 * True between sinitThread and its stermThread on the calling thread.
	 */
	public static boolean isInitialized() {
		return INIT_COUNT.get()[0] > 0;
	}
}
