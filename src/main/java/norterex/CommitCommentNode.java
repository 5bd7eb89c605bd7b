package norterex;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;

// A Bitbucket Cloud comment on a commit of a pull request, as shown below the commit.
public final class CommitCommentNode extends ChangeNode {
    public CommitCommentNode(@NotNull Comment comment, @NotNull String authorName, @NotNull LinkResolver resolver) {
        super((ListEntry) comment, authorName, resolver);
    }

    @NotNull
    @Override
    public Comment getComment() {
        return (Comment) super.getComment();
    }

    @NotNull
    public RepositoryHandle getRepository() {
        return getComment().getRepository();
    }
}
