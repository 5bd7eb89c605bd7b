package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// Add Comment of a log window: adds a comment to the selected commit on the hosting service that takes it (its comment
// dialog), else keeps it as the commit's Git note.
public final class ReviewCommentAction extends LogGitAction {
    @NotNull
    private final RefDropTarget target;

    public ReviewCommentAction(@NotNull RefDropTarget target, @NotNull LogModel model, @NotNull CommandSource commands) {
        super(model, commands, "Add Comment...");
        this.target = target;
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        String commit = getSelectedCommit();
        if (target.accepts(ObjectIds.parseObjectId(commit), model.getRoot(false))) {
            return;
        }
        String comment = askText("Add Comment", "Comment for commit " + commit.substring(0, 8) + ":", null);
        if (comment == null) {
            return;
        }
        runGit("Add Comment", git -> {
            try (RevWalk walk = new RevWalk(git.getRepository())) {
                var c = walk.parseCommit(ObjectId.fromString(commit));
                var note = git.notesShow().setObjectId(c).call();  // kept, as git notes append
                String old = note == null ? "" : new String(git.getRepository().open(note.getData()).getBytes(), "UTF-8").trim() + "\n\n";
                git.notesAdd().setObjectId(c).setMessage(old + comment).call();
            }
        });
    }
}
