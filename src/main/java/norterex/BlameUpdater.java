/*
 * Loads the commit that the selected blame line comes from and hands it to the content panel.
 * getKey builds a two-element list of the repository root and the entry's commit id. compute opens
 * that repository and parses the commit into a CommitDescriptor, and apply passes the result to
 * the panel's setCommit. compute reads the list by position, so the order set in getKey must stay
 * as it is.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the commit of the selected blame line for the commit details panel.
public final class BlameUpdater extends BackgroundUpdater {
    @NotNull
    private final BlameContentPanel content;

    public BlameUpdater(@NotNull BlameModel model, @NotNull CommandSettings commandSettings, @NotNull ProcessSettings processSettings,
                        @NotNull BlameContentPanel content, @NotNull CertificateStore errorSink) {
        super(model, processSettings, errorSink);
        this.content = content;
    }

    @Nullable
    @Override
    protected Object getKey() {
        BlameEntry entry = getSelectedEntry();
        FileRevision revision = model.getLineInfo();
        // The key is null when no line is selected or no file revision is loaded.
        return entry != null && revision != null ? java.util.Arrays.asList(revision.getRoot(), entry.getCommit().getCommitId()) : null;
    }

    @NotNull
    @Override
    protected Object compute(@NotNull Object key) throws ApiException3 {
        PathPart root = (PathPart) ((java.util.List) key).get(0);
        CommitId commit = (CommitId) ((java.util.List) key).get(1);
        // Try-with-resources closes the walk and then the repository before the descriptor is
        // returned.
        try (Repository repository = BlameGit.open(root.getDirectory()); RevWalk walk = new RevWalk(repository)) {
            return new CommitDescriptor(walk.parseCommit(ObjectIds.toObjectId(commit)));
        } catch (java.io.IOException e) {
            // An IOException from opening the repository or parsing the commit becomes an
            // ApiException3 that names the commit and keeps the cause.
            throw new ApiException3("Could not read the commit " + commit.getName(), e);
        }
    }

    @Override
    protected void apply(@Nullable Object result) {
        content.setCommit((CommitDescriptor) result);
    }
}
