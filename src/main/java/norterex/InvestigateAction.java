package norterex;

import java.text.SimpleDateFormat;

import com.miratra.norterex.MainContext;
import org.eclipse.jgit.diff.DiffConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.FollowFilter;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// Investigates the history of the selected file: lists the commits that changed it, newest first, with author, date and message,
// following it across renames (a commit that renamed it names the old path).
public final class InvestigateAction extends SingleFileGitAction {
    public InvestigateAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull PreviewPanel preview, @NotNull MainContext main) {
        super(files, host);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String path = getSelectedPath();
        runGitAndShowText("Investigate", "History of " + path, git -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            StringBuilder text = new StringBuilder();
            ObjectId head = git.getRepository().resolve(Constants.HEAD);
            try (RevWalk walk = new RevWalk(git.getRepository())) {
                FollowFilter follow = FollowFilter.create(path, git.getRepository().getConfig().get(DiffConfig.KEY));
                String[] renamedFrom = new String[1];
                follow.setRenameCallback(new org.eclipse.jgit.revwalk.RenameCallback() {
                    @Override
                    public void renamed(org.eclipse.jgit.diff.DiffEntry entry) {
                        renamedFrom[0] = entry.getOldPath();
                    }
                });
                walk.setTreeFilter(follow);
                if (head != null) {
                    walk.markStart(walk.parseCommit(head));
                }
                for (RevCommit commit : walk) {
                    text.append(commit.abbreviate(8).name()).append("  ").append(format.format(commit.getAuthorIdent().getWhen()))
                            .append("  ").append(commit.getAuthorIdent().getName()).append("  ").append(commit.getShortMessage());
                    if (renamedFrom[0] != null) {
                        text.append("  (renamed from ").append(renamedFrom[0]).append(')');
                        renamedFrom[0] = null;
                    }
                    text.append('\n');
                }
            }
            if (text.length() == 0) {
                text.append("No commit changed ").append(path).append('.');
            }
            return text.toString();
        });
    }
}
