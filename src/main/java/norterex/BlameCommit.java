/*
 * Holds the id, author, date and summary of the commit blamed lines come from, each set once in
 * the constructor.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

// The commit blamed lines come from, shared by all lines of one blame that come from it.
public final class BlameCommit implements BlameCommitRef {
    @NotNull
    private final CommitId commitId;
    @NotNull
    private final String author;
    @NotNull
    private final Date date;
    @NotNull
    private final String summary;

    /**
     * The references are stored as given; the Date object is kept and returned as it is, so it is
     * not copied.
     */
    public BlameCommit(@NotNull CommitId commitId, @NotNull String author, @NotNull Date date, @NotNull String summary) {
        this.commitId = commitId;
        this.author = author;
        this.date = date;
        this.summary = summary;
    }

    @NotNull
    @Override
    public CommitId getCommitId() {
        return commitId;
    }

    @NotNull
    public String getAuthor() {
        return author;
    }

    @NotNull
    public Date getDate() {
        return date;
    }

    @NotNull
    public String getSummary() {
        return summary;
    }
}
