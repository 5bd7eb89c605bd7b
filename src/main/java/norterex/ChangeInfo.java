/*
 * Holds one Bitbucket Server pull request as a read-only value. All fields are final and set once
 * in the constructor. The getters hand back the stored references unchanged, and only the
 * description may be null.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Bitbucket Server pull request: number, version (for optimistic updates), target and source end points and its texts.
public final class ChangeInfo implements PullRequestData {
    private final long number;
    /**
     * Kept so that an update can name the revision it was based on.
     */
    private final long version;
    private final PullRequestEndpoint baseRef;
    private final PullRequestEndpoint headRef;
    private final Date createdDate;
    private final String authorName;
    private final String title;
    @Nullable
    private final String description;

    /**
     * Takes the values as they are, without checking or copying them; the Date object stays shared
     * with the caller.
     */
    public ChangeInfo(long number, long version, @NotNull PullRequestEndpoint baseRef, @NotNull PullRequestEndpoint headRef,
                      @NotNull Date createdDate, @NotNull String authorName, @NotNull String title, @Nullable String description) {
        this.number = number;
        this.version = version;
        this.baseRef = baseRef;
        this.headRef = headRef;
        this.createdDate = createdDate;
        this.authorName = authorName;
        this.title = title;
        this.description = description;
    }

    @Override
    public long getNumber() {
        return number;
    }

    public long getVersion() {
        return version;
    }

    @NotNull
    @Override
    public PullRequestEndpoint getBaseRef() {
        return baseRef;
    }

    @NotNull
    @Override
    public PullRequestEndpoint getHeadRef() {
        return headRef;
    }

    @NotNull
    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @NotNull
    @Override
    public String getAuthorName() {
        return authorName;
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Shows the number and title, so number 42 with title "Fix build" prints as "#42 Fix
        // build".
        return "#" + number + " " + title;
    }
}
