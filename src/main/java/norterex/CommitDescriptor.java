package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The data of one commit: id, parents and message.
public final class CommitDescriptor {
    private final GitObjectId id;
    private final List<GitObjectId> parents;
    private final String message;
    private final String authorName;
    private final String authorEmail;
    private final Date authorDate;
    private final java.util.TimeZone authorZone;
    // the tree of the commit; null when the commit was read without it
    @Nullable
    private final GitObjectId tree;
    private final String committerName;
    private final String committerEmail;
    private final Date committerDate;
    private final java.util.TimeZone committerZone;
    @Nullable
    private final String encoding;
    // the paths the commit changed, null until a reader listed them
    @Nullable
    private List<RepoPath> files;

    public CommitDescriptor(@NotNull RevCommit commit) {
        this.id = ObjectIds.of(commit);
        this.parents = new ArrayList<>();
        for (RevCommit parent : commit.getParents()) {
            parents.add(ObjectIds.of(parent));
        }
        this.message = commit.getFullMessage();
        this.authorName = commit.getAuthorIdent().getName();
        this.authorEmail = commit.getAuthorIdent().getEmailAddress();
        this.authorDate = commit.getAuthorIdent().getWhen();
        this.authorZone = commit.getAuthorIdent().getTimeZone();
        this.tree = commit.getTree() != null ? ObjectIds.of(commit.getTree()) : null;
        this.committerName = commit.getCommitterIdent().getName();
        this.committerEmail = commit.getCommitterIdent().getEmailAddress();
        this.committerDate = commit.getCommitterIdent().getWhen();
        this.committerZone = commit.getCommitterIdent().getTimeZone();
        this.encoding = commit.getEncodingName();
    }

    @NotNull
    public GitObjectId getId() {
        return id;
    }

    @NotNull
    public String getAuthorName() {
        return authorName;
    }

    @NotNull
    public String getAuthorEmail() {
        return authorEmail;
    }

    // the commit's id as text (SHA-1)
    @NotNull
    public String getName() {
        return id.getName();
    }

    @Nullable
    public String getEncoding() {
        return encoding;
    }

    @Nullable
    public List<RepoPath> getFiles() {
        return files;
    }

    // the subject line, the commit's title
    @NotNull
    public String getTitle() {
        return getSubjectLine();
    }

    @NotNull
    public List<GitObjectId> getParents() {
        return parents;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    // the first line of the message
    @NotNull
    public String getSubjectLine() {
        int end = message.indexOf('\n');
        return (end < 0 ? message : message.substring(0, end)).trim();
    }

    // the message after the subject line, from its line end on ("" when there is none): what Edit Last Commit Message
    // appends to the edited subject line
    @NotNull
    public String getMessageBody() {
        int end = message.indexOf('\n');
        return end < 0 ? "" : message.substring(end);
    }

    // the author's date
    @NotNull
    public Date getDate() {
        return authorDate;
    }

    // the tree of the commit
    @NotNull
    public GitObjectId getTree() {
        return Assertions.notNull(tree);
    }

    // the author (name, date and e-mail), as getTag()
    @NotNull
    public Tag getAuthor() {
        return getTag();
    }

    // the committer (name, date and e-mail) as an identity to commit with
    @NotNull
    public Tag getCommitter() {
        return new Tag(committerName, committerName, committerDate, committerEmail, committerZone);
    }

    // the author (name, date and e-mail) as an identity to commit with
    @NotNull
    public Tag getTag() {
        return new Tag(authorName, authorName, authorDate, authorEmail, authorZone);
    }
}
