/*
 * Clones a new submodule repository and registers it; SubmoduleWizard builds this operation when a
 * remote entry was chosen. The constructor captures the target item, the clone source and
 * destination, the clone settings and a finish listener. perform, called later with a session,
 * clones into the target directory, registers the new path, refreshes its status and records the
 * changes. It then returns SubmoduleCreateCallback, whose runInEdt calls the finish listener.
 */
package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class SubmoduleCreateAction extends RepoOperation {
    private final ToolItem repo;
    private final RemoteSource source;
    private final RemoteSource destination;
    private final CloneSettings settings;
    /**
     * Read by SubmoduleCreateCallback, which calls finish on it.
     */
    final FinishListener finishListener;

    public SubmoduleCreateAction(ToolItem repo, @NotNull RemoteSource source, @NotNull RemoteSource destination, @NotNull CloneSettings settings, @NotNull FinishListener finishListener) {
        // repo is dereferenced here before the null checks, so a null repo fails with
        // NullPointerException instead.
        super(repo.getRepository());
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        if (destination == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        }
        if (finishListener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        }
        this.repo = repo;
        this.source = source;
        this.destination = destination;
        this.settings = settings;
        this.finishListener = finishListener;
    }

    @Override
    protected EdtTask perform(@NotNull ToolItem item, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) throws ApiException3 {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        }
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        }
        if (cancellation == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        }
        // The item passed in by the runner must belong to the same repository as the target item
        // given to the constructor.
        Assertions.assertTrue((item.getRepository() == this.repo.getRepository()));
        File dir = this.repo.getFile();
        // The target directory must not exist yet; the page's name check rejects existing
        // directories earlier, and this checks again when the operation actually runs.
        Assertions.assertTrue((!dir.exists()));
        FetchMode fetchMode = context.getFetchMode();
        session.getCloner().clone(this.source, this.destination, (String) null, this.settings, dir, false, fetchMode, progress, cancellation);
        // If clone throws, the method exits before anything is registered, refreshed or recorded.
        session.getRegistry().register(this.repo.getPath(), this.repo.getRootPath(), fetchMode);
        // Resolves the last name of the item's file against the item's repository, giving the
        // single path whose status is refreshed.
        RepoPath repoPath = item.getRepository().resolve(PathInfo.of(item.getFile()).name());
        session.getStatus().refresh(Collections.singletonList(repoPath), true, true, context.getFetchMode(), progress);
        // Records the passed item as added and the target item as changed.
        listener.record(item, FileAccess.ADDED, true);
        listener.record(this.repo, FileAccess.CHANGED, true);
        // The returned task only calls the finish listener.
        return new SubmoduleCreateCallback(this);
    }
}
