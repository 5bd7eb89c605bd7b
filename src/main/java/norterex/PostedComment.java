package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

// A comment of a pull request as read from a hosting service: its id, the commit it belongs to, author, date and text.
public abstract class PostedComment extends ListEntry {
    private final long id;
    private final GitObjectId commit;
    private final Date date;
    private final String author;
    private final String text;

    protected PostedComment(long id, @NotNull GitObjectId commit, @NotNull Date date, @NotNull String author, @NotNull String text) {
        this.id = id;
        this.commit = commit;
        this.date = date;
        this.author = author;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    @NotNull
    public GitObjectId getCommit() {
        return commit;
    }

    @NotNull
    public Date getDate() {
        return date;
    }

    @NotNull
    public String getAuthor() {
        return author;
    }

    @NotNull
    public String getText() {
        return text;
    }
}
