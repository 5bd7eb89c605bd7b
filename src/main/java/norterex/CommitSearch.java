package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Answers the commit details panel: handles the links it shows and writes more about a commit (e.g. the
// hosting comment sources of a log, RefDropTarget). Branches answers from the local repository.
public interface CommitSearch {
    // handles the link if it knows it; false for others
    boolean handleLink(@NotNull String location);

    // writes what it knows about the commit to the details
    void writeInfo(@NotNull ObjectId2 commit, @NotNull RichText writer);

    // which local branches contain a commit, and the panel's "copy commit id" links
    final class Branches implements CommitSearch {
        private static final String COPY_COMMIT = "norterex://copyCommit?";
        @NotNull
        private final Repository repository;
        @NotNull
        private final Display display;

        public Branches(@NotNull Repository repository, @NotNull Display display) {
            this.repository = repository;
            this.display = display;
        }

        // handles the links of the panel it knows; false for others
        @Override
        public boolean handleLink(@NotNull String location) {
            if (!location.startsWith(COPY_COMMIT)) {
                return false;
            }
            Clipboard clipboard = new Clipboard(display);
            try {
                clipboard.setContents(new Object[]{location.substring(COPY_COMMIT.length())}, new Transfer[]{TextTransfer.getInstance()});
            } finally {
                clipboard.dispose();
            }
            return true;
        }

        // writes the local branches that contain the commit
        @Override
        public void writeInfo(@NotNull ObjectId2 commit, @NotNull RichText writer) {
            List<String> branches = new ArrayList<>();
            try (RevWalk walk = new RevWalk(repository)) {
                RevCommit target = walk.parseCommit(ObjectIds.toHash(commit));
                for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
                    if (ref.getObjectId() != null && walk.isMergedInto(target, walk.parseCommit(ref.getObjectId()))) {
                        branches.add(Repository.shortenRefName(ref.getName()));
                    }
                }
            } catch (IOException e) {
                return;
            }
            if (!branches.isEmpty()) {
                writer.appendLineBreaks(1);
                writer.append("Contained in: " + String.join(", ", branches));
            }
        }
    }
}
