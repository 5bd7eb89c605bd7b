/*
 * Commits each project of a set, first staging any extra items that belong to that project. ofFile
 * targets one project with extra items and may stage all; ofFiles targets several projects with
 * neither. For each item, execute stages, commits with the resolved message, saves the message and
 * runs an optional follow-up action. The item is refreshed at the end whether or not these steps
 * succeed. Progress is split between the commit and the follow-up.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitWithPathsOperation extends ProjectSetOperation {
    private final CommitMessage selector;
    private final boolean stageAll;
    /**
     * Items that are staged only for the project they share by identity with the item being
     * committed.
     */
    private final Collection pathsToInclude;
    private final boolean amend;
    private final boolean signOff;
    private final boolean noVerify;
    private final PostCommitAction postCommitAction;

    public static CommitWithPathsOperation ofFile(ProjectEntry2 entry, CommitMessage selector, Collection pathsToInclude, boolean amend, boolean stageAll, boolean signOff, boolean noVerify, @Nullable PostCommitAction postCommitAction) {
        // Wraps the single project in a one-element set.
        return new CommitWithPathsOperation(Collections.singleton(entry), selector, pathsToInclude, amend, stageAll, signOff, noVerify, postCommitAction);
    }

    public static CommitWithPathsOperation ofFiles(Set paths, CommitMessage selector, boolean amend, boolean signOff, boolean noVerify, @Nullable PostCommitAction postCommitAction) {
        // Passes stageAll as false and an empty list of extra items.
        return new CommitWithPathsOperation(paths, selector, Collections.emptyList(), amend, false, signOff, noVerify, postCommitAction);
    }

    private CommitWithPathsOperation(Set projects, CommitMessage selector, Collection pathsToInclude, boolean amend, boolean stageAll, boolean signOff, boolean noVerify, @Nullable PostCommitAction postCommitAction) {
        super(projects, false);
        this.selector = selector;
        this.pathsToInclude = pathsToInclude;
        this.amend = amend;
        this.stageAll = stageAll;
        this.signOff = signOff;
        this.noVerify = noVerify;
        this.postCommitAction = postCommitAction;
    }

    @Override
    @Nullable
    protected EdtTask execute(@NotNull ToolItem item, @NotNull ClientSession session, @NotNull ToolContextArg ctx, @NotNull ItemRefresher listener, @NotNull ProgressListener progress, @NotNull CancellationToken cancelToken) throws ApiException3 {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (ctx == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (cancelToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            CommitWithPathsOperation.LOGGER.debug("Commit " + item + " (amend=" + this.amend + ";sign-off=" + this.signOff + ";no-verify=" + this.noVerify + ";pathsToInclude=" + this.pathsToInclude + ")");
            // One step for the commit, plus one for the follow-up action: totalSteps is 2 when an
            // action is set and 1 otherwise.
            int totalSteps = 1;
            if (this.postCommitAction != null) {
                ++totalSteps;
            }

            List filesToStage = new ArrayList();
            Iterator iterator = this.pathsToInclude.iterator();

            while(iterator.hasNext()) {
                ToolItem subItem = (ToolItem)iterator.next();
                // Identity comparison, so items tied to any other project instance are skipped.
                if (item.getProject() == subItem.getProject()) {
                    filesToStage.add(subItem.getPath());
                }
            }

            int part = 0;

            try {
                FetchMode mode = ctx.getMode();
                // Staging happens only when this project has matching items, and it reports no
                // progress of its own.
                if (filesToStage.size() > 0) {
                    session.getStageCommand().stage(filesToStage, true, true, mode, ProgressListener.NONE);
                }

                // The commit takes slice 0 of totalSteps; with a follow-up action, that is the
                // first of 2 slices.
                session.getCommitCommand().commit(this.selector.resolve(session, this.amend), this.amend, this.stageAll, false, this.signOff, this.noVerify, null, mode, SubProgress.rangeAndStart(progress, part, totalSteps));
                // The message is saved only after the commit returned without throwing.
                this.selector.save(session);
                ++part;
                if (this.postCommitAction != null) {
                    // Runs in slice 1 of 2.
                    this.postCommitAction.run(session, ctx, SubProgress.rangeAndStart(progress, part, totalSteps), cancelToken);
                }
            } finally {
                // Refreshes the item even when staging, the commit or the follow-up throws.
                listener.refresh(item, FileAccess.FULL, false);
            }

            // No UI task follows the commit.
            return null;
        }
    }
}
