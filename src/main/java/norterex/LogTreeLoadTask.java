/*
 * Background task that builds the rows of the changed-files tree between two revisions and hands
 * them to the UI thread. run calls buildTree, which opens and acquires the repository context and
 * walks the commit trees with a TreeCollector that groups changes by path. Each change then
 * becomes a GraphRowData row. Rows whose path was selected before are gathered, and all rows are
 * sorted by name. The rows go to the UI as a TreeLoadResult through the EdtExecutor, and an
 * ApiException3 goes as an ErrorNotifier instead. loadingFlag and resultSink are shared with
 * LogTreeLoader, LoadTimeout and TreeLoadResult.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class LogTreeLoadTask implements Stateful {

    /**
     * getSecond is the revision whose log is read; getFirst may be null, which buildTree handles
     * as having no base revision.
     */
    final RevisionPair request;

    /**
     * Shared with the loader. TreeLoadResult sets it to TRUE when it applies rows, which stops
     * LoadTimeout from clearing the view.
     */
    final ValueCell loadingFlag;

    final LogFilesView resultSink;
    private final GitContext repoProvider;
    private final PathPart repoRef;
    /**
     * Rows whose getGitDir value appears here go into a SelectionHolder that travels with the
     * result.
     */
    private final List selectedPaths;
    private final boolean recursive;

    private final EdtExecutor uiDispatcher;

    public LogTreeLoadTask(@NotNull RevisionPair request, PathPart repoRef,
                           GitContext repoProvider, LogFilesView resultSink, ValueCell loadingFlag,
                           List selectedPaths, boolean recursive, @NotNull EdtExecutor uiDispatcher) {
        this.request = request;
        this.repoProvider = repoProvider;
        this.resultSink = resultSink;
        this.repoRef = repoRef;
        this.loadingFlag = loadingFlag;
        this.selectedPaths = selectedPaths;
        this.recursive = recursive;
        this.uiDispatcher = uiDispatcher;
    }

    @Override // norterex.Stateful
    public String getName() {
        return "Git-Log-Load-Tree";
    }

    @Override // norterex.Stateful
    public void run(@NotNull CancellationToken cancelToken) throws CancelledException {
        try {
            EdtTask task = buildTree(cancelToken);
            if (task != null) {
                this.uiDispatcher.submit(task);
            }
        } catch (UserCancelledException cex) {
            GitLogs.LOG.debug("Operation cancelled.");
            GitLogs.LOG.error(cex.getMessage(), cex);
        } catch (ApiException3 ex) {
            GitLogs.LOG.debug(ex.getMessage(), ex);
            this.uiDispatcher.submit(new ErrorNotifier(this, ex));
        }
    }

    private EdtTask buildTree(@NotNull CancellationToken cancelToken) throws CancelledException {
        // Cancellation is checked before the repository is even opened.
        CancelledException.throwIfCancelled(cancelToken);
        RepoContext2 context = this.repoProvider.open(this.repoRef.getPath());
        // Every acquire is paired with the release in finally, so the context is released even
        // when the walk fails or is cancelled.
        context.acquire();
        try {
            SelectionHolder selectionCollector = new SelectionHolder();
            MultiMap fileCollector = MultiMap.create();
            TreeCollector visitor = new TreeCollector(this, fileCollector, cancelToken);
            CommitTreeWalker walker = new CommitTreeWalker(context, CompareAction.detectRenames, this.recursive);
            GitObjectId commit1 = this.request.getFirst();
            try {
                // With no first revision, the walk gets an empty base list instead of a null
                // element.
                walker.walk(commit1 != null ? Collections.singletonList(commit1) : Collections.emptyList(),
                        this.request.getSecond(), visitor);
            } catch (UserCancelledException cex) {
                throw new CancelledException(cex);
            }
            // The whole log of the second revision is passed to every row.
            List commits = context.getLog(this.request.getSecond()).getEntries();
            MultiMap rowMap = MultiMap.create();
            // Paths are visited in RepoPaths sorted order, and one path may hold several changes
            // in its set.
            Iterator it = RepoPaths.sorted(fileCollector.keys()).iterator();
            while (it.hasNext()) {
                RepoPath item = (RepoPath) it.next();
                for (TreeEntryChange entry : (Set<TreeEntryChange>) fileCollector.get(item)) {
                    RepoPath changedFile = entry.getPath();
                    GraphRowData row = new GraphRowData(changedFile, entry.getFileMode(),
                            entry.getNewCommit(), commits, entry.getStatus(), commit1,
                            this.request.ifComparable(), entry.getRename());
                    rowMap.put(changedFile, row);
                    // Membership is tested on getGitDir, not on the changed file path.
                    if (this.selectedPaths.contains(row.getGitDir())) {
                        selectionCollector.add(row);
                    }
                    // With a base revision, each row also gets a mark carrying that commit and the
                    // entry's status.
                    if (commit1 != null) {
                        row.addRow(new CommitMark(commit1, entry.getStatus()));
                    }
                }
            }
            // This flattens the row map; the final order comes from the NameComparator sort, not
            // from the map's key order.
            List rows = new ArrayList();
            for (RepoPath key : (Set<RepoPath>) rowMap.keys()) {
                rows.addAll(rowMap.get(key));
            }
            Collections.sort(rows, new NameComparator(this));
            return new TreeLoadResult(this, cancelToken, rows, selectionCollector);
        } finally {
            context.release();
        }
    }
}
