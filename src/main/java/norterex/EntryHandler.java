/*
 * Callback for CommitTreeWalker: onStep for each visited path, onEntry for each reported change.
 */
package norterex;

public interface EntryHandler {
	void onEntry(final TreeEntryChange entry);

	void onStep() throws UserCancelledException;
}
