package norterex;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;

// A hosting comment as an entry of the comments view: the comment item, its author's display name and the resolver
// that turns references in its text into links.
public class CommentItem extends DisplayedComment {
    private final ListEntry item;
    private final String authorName;
    private final LinkResolver resolver;

    public CommentItem(@NotNull ListEntry item, @NotNull String authorName, @NotNull LinkResolver resolver) {
        this.item = item;
        this.authorName = authorName;
        this.resolver = resolver;
    }

    @NotNull
    @Override
    public HostingComment getComment() {
        return (HostingComment) item;
    }

    // the commented entry
    @NotNull
    public ListEntry getItem() {
        return item;
    }

    @NotNull
    public String getAuthorName() {
        return authorName;
    }

    @NotNull
    public LinkResolver getResolver() {
        return resolver;
    }
}
