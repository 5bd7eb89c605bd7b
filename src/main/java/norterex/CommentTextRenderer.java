package norterex;

import java.text.DateFormat;

import com.miratra.sc.markdown.LinkResolver;
import com.miratra.sc.markdown.MarkdownRenderer;
import org.jetbrains.annotations.NotNull;

// Writes a hosting comment into rich text (e.g. the details of a selected comment): its author and date, then its text,
// as Markdown when the comment knows how to resolve its links.
public final class CommentTextRenderer {
    public static void render(@NotNull DisplayedComment item, @NotNull RichText text, @NotNull DateFormat dateFormat) {
        HostingComment comment = item.getComment();
        String author = comment.getAuthor();  // (a comment item's "author name" is the login of the account that read it)
        text.appendBold(author);
        text.append(" (" + dateFormat.format(comment.getDate()) + ")");
        text.newLines(2);
        if (item instanceof CommentItem) {
            LinkResolver resolver = ((CommentItem) item).getResolver();
            MarkdownRenderer.render(comment.getText(), text, resolver);
        } else {
            text.append(comment.getText());
        }
    }
}
