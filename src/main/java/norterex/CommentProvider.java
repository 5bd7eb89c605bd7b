/*
 * Builds a comment for a commit from the view's journal entries. A commit without an id, or
 * without entries, gets null. Otherwise the entries, a starred flag and the view's repository form
 * a JournalComment. getComment casts the node to a commit and delegates.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommentProvider implements CommentProvider2 {
    final CommitLogView view;

    CommentProvider(CommitLogView view) {
        this.view = view;
    }

    @Nullable
    public CommentInfo createComment(@NotNull CommitItem commit) {
        GitObjectId id = commit.getId();
        if (id == null) {
            return null;
        }
        final List entries = this.view.journal.getEntries(id);
        if (entries.isEmpty()) {
            return null;
        }
        // Set if at least one entry is starred; once true, the OR keeps it true.
        boolean z = false;
        for (JournalEntry entry : (List<JournalEntry>) entries) {
            z |= entry.isStarred();
        }
        return new JournalComment(entries, z, this.view.repository);
    }

    @Override
    @Nullable
    public CommentInfo getComment(@NotNull CommitNode node) {
        return this.createComment((CommitItem) node);
    }
}
