/*
 * Gathers the staged entries of one project's working tree, optionally pairs added and removed
 * entries as renames, and hands the result to a subclass through a deferred task. run casts its
 * input and calls execute. execute opens a session, fills the collector through
 * collectStagedFiles, closes the session and returns a task. Only when that task runs does it
 * build the entry list and call process with the store passed to the task. The collector is
 * created once per instance and only ever appended to, so entries from repeated execute calls
 * accumulate in it.
 */
package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractStagedFilesAction implements ActionHandler {
    /**
     * Receives every entry this instance collects; it is read only when a returned task runs.
     */
    private final SimpleStatusChangeCollector collector;
    private final ProjectEntry2 target;
    private final RefreshOptions settings;

    /**
     * Receives the finished entry list and the store that was given to the returned task.
     */
    protected abstract void process(@NotNull StatusEntryList entries, CertificateStore store);

    protected AbstractStagedFilesAction(@NotNull ProjectEntry2 target, @NotNull RefreshOptions settings) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.collector = new SimpleStatusChangeCollector();
            this.target = target;
            this.settings = settings;
        }
    }

    /**
     * Fails with IllegalArgumentException on any null argument, reporting its zero-based position.
     * Collection runs while the session is open; the returned task only builds the list from the
     * collector. If collection throws, the session is still closed and any error from closing is
     * attached as suppressed, so the collection failure is the one that propagates.
     */
    public final EdtTask execute(@NotNull RefreshOptions2 connector, @NotNull ProgressListener progress, @NotNull CancellationToken cancelToken, @NotNull CertificateStore handler) throws ApiException3 {
        if (connector == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (handler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            RepoHandle session = connector.openSession(this.target);
            Throwable primaryError = null;

            EdtTask task;
            try {
                this.collectStagedFiles(session, progress, cancelToken);
                // The task captures the collector itself, so build runs at task time and not at
                // creation time.
                task = (actionStore) -> {
                    this.process(this.collector.build(), actionStore);
                };
            } catch (Throwable e) {
                primaryError = e;
                throw e;
            } finally {
                if (session != null) {
                    // A close failure after a successful collection propagates on its own, while
                    // one after a failed collection is suppressed into the first error.
                    if (primaryError != null) {
                        try {
                            session.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        session.close();
                    }
                }

            }

            return task;
        }
    }

    /**
     * Reads the index entries with cancellation tied to the token, then routes each entry to the
     * collector. With scope off every entry is added directly. Otherwise added and removed entries
     * are held back as rename candidates, and everything else is added at once.
     */
    protected void collectStagedFiles(@NotNull RepoHandle session, @NotNull ProgressListener progress, @NotNull CancellationToken cancelToken) throws ApiException3 {
        if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            progress.setText(MenuLabels.text("Collecting staged files"));
            Collection statuses = IndexReader.read(session.getWorkingTree(), new DelegatingCondition(cancelToken)).getEntries();
            RefreshMode scope = this.settings.getScope();
            Iterator iterator;
            if (scope != RefreshMode.off) {
                // The detector's first flag is true only for the untrackedMissing scope; every
                // other scope except off passes false.
                boolean ignoreSubmodules = scope == RefreshMode.untrackedMissing;
                RenameDetector statusIterator = new RenameDetector(ignoreSubmodules, session.getWorkingTree(), null, ProgressMonitor.DEFAULT);
                // added and removed entries are candidates for rename detection
                final Map changes = new HashMap();
                iterator = statuses.iterator();

                while(iterator.hasNext()) {
                    StagedEntry change = (StagedEntry)iterator.next();
                    IndexState status = change.getIndexState();
                    ChangeKind headStatus = status.getKind();
                    RepoPath key;
                    if (headStatus == ChangeKind.ADDED) {
                        key = change.getPath();
                        RenameCandidate key1 = new RenameCandidate(key, key, CandidateKind.added, change.getContentId());
                        statusIterator.add(key1);
                        // Keyed by the candidate so the detector callback can recover the entry it
                        // came from.
                        changes.put(key1, change);
                    } else if (headStatus == ChangeKind.REMOVED) {
                        key = change.getPath();
                        RenameCandidate key2 = new RenameCandidate(key, key, CandidateKind.removed, change.getContentId());
                        statusIterator.add(key2);
                        changes.put(key2, change);
                    } else {
                        this.collector.addChange(change, this.target);
                    }
                }

                // Each detected pair removes both candidates from the map and adds one rename on
                // the target's path. Example: a removed a/X and an added b/X paired by the
                // detector become a single rename of b/X, and neither is added again below.
                statusIterator.detect((source, target, similarity) -> {
                    StagedEntry sourceChange = (StagedEntry)Assertions.notNull(changes.remove(source));
                    StagedEntry targetChange = (StagedEntry)Assertions.notNull(changes.remove(target));
                    this.collector.addRename(sourceChange, targetChange, new RenameInfo(source.getContentId(), target.getContentId(), similarity, false), this.target);
                });
                // Candidates left unpaired are added as ordinary added or removed changes.
                iterator = changes.keySet().iterator();

                while(iterator.hasNext()) {
                    RenameCandidate path = (RenameCandidate)iterator.next();
                    this.collector.addChange((StagedEntry)changes.get(path), this.target);
                }
            } else {
                iterator = statuses.iterator();

                while(iterator.hasNext()) {
                    StagedEntry change = (StagedEntry)iterator.next();
                    this.collector.addChange(change, this.target);
                }
            }

            // Reports the single collection step as done.
            progress.update(1L, 1L);
        }
    }

    @Override
    public EdtTask run(@NotNull Object input, @NotNull ProgressListener progress, @NotNull CancellationToken cancelToken, @NotNull CertificateStore handler) throws ApiException3 {
        if (input == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (handler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            return this.execute((RefreshOptions2)input, progress, cancelToken, handler);
        }
    }
}
