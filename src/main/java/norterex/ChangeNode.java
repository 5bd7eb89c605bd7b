package norterex;

import com.miratra.sc.markdown.LinkResolver;
import com.miratra.sc.markdown.MarkdownRenderer;
import org.jetbrains.annotations.NotNull;

// A comment on a commit (not on a line) as shown below the commit's details; its text is rendered as Markdown.
public class ChangeNode extends CommentItem {
    public ChangeNode(@NotNull ListEntry item, @NotNull String authorName, @NotNull LinkResolver resolver) {
        super(item, authorName, resolver);
    }

    public void appendTo(@NotNull RichText text) {
        MarkdownRenderer.render(getComment().getText(), text, getResolver());
    }
}
