/*
 * Reads the Git note of the selected commit inside a git job and shows its text in a report
 * window.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.notes.Note;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// Show Comments of a log window: shows the comment (the Git note) of the selected commit.
public final class ReviewListAction extends LogGitAction {
    public ReviewListAction(@NotNull LogModel model, @NotNull CommandSource commands) {
        super(model, commands, "Show Comments");
        setActionId(ActionKey.of("reviewShowComments"));
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        String commit = getSelectedCommit();
        String title = "Comments of " + commit.substring(0, 8);
        runGit(title, git -> {
            String text;
            try (RevWalk walk = new RevWalk(git.getRepository())) {
                Note note = git.notesShow().setObjectId(walk.parseCommit(ObjectId.fromString(commit))).call();
                // A commit without a note shows an empty report. Note blobs are decoded as UTF-8.
                text = note != null ? new String(git.getRepository().open(note.getData()).getBytes(), java.nio.charset.StandardCharsets.UTF_8) : "";
            }
            // The lambda below needs an effectively final copy, since text is assigned inside the
            // try block.
            String content = text;
            Resolver.asyncExec(() -> LogReports.show(getWindow(), title, content));
        });
    }
}
