/*
 * In unregisterEntries each path is excluded from the index and recorded as REMOVED, while
 * ProgressIterator reports progress as the loop advances.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class SubmoduleUnregisterOperation extends EntryOperation {
    public SubmoduleUnregisterOperation(Collection submodules) {
        super(submodules);
    }

    @Override
    protected void unregisterEntries(List paths, ClientSession session, ToolContextArg context, ToolStateArg state, ProgressListener progress, CancellationToken cancellation) {
        IndexEditor indexEditor = session.getIndex();
        Iterator iterator = new ProgressIterator(paths, progress);
        while (iterator.hasNext()) {
            // Elements must be RepoPath; anything else fails the cast.
            RepoPath repoPath = (RepoPath) iterator.next();
            indexEditor.setIncluded(repoPath, false);
            state.record(repoPath, FileAccess.REMOVED, true);
        }
    }
}
