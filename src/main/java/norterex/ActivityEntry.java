package norterex;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;

// A Bitbucket Server comment on a pull request as a whole, as shown below the pull request's commit.
public final class ActivityEntry extends ChangeNode implements ActivityComment {
    public ActivityEntry(@NotNull ActivityItem2 item, @NotNull String authorName, @NotNull LinkResolver resolver) {
        super(item, authorName, resolver);
    }

    @NotNull
    @Override
    public ActivityItem2 getComment() {
        return (ActivityItem2) super.getComment();
    }

    @NotNull
    @Override
    public ActivityItem2 getItem() {
        return getComment();
    }

    @NotNull
    @Override
    public RepositoryHandle getRepositoryHandle() {
        return getComment().getRepositoryId();
    }
}
