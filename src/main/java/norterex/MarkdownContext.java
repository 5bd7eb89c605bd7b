package norterex;

import java.net.URI;
import java.net.URISyntaxException;

import com.miratra.sc.markdown.LinkResolver;
import org.jetbrains.annotations.NotNull;

// Resolves the links of Markdown texts (pull request descriptions, comments) of a hosting repository:
// relative links are taken relative to the repository's web URL.
public final class MarkdownContext implements LinkResolver {
    private final URI base;

    public MarkdownContext(@NotNull CloneUrl webUrl) {
        String url = webUrl.toString();
        this.base = URI.create(url.endsWith("/") ? url : url + "/");
    }

    @Override
    public String resolve(@NotNull String text) {
        try {
            URI link = new URI(text);
            return link.isAbsolute() ? text : base.resolve(link).toString();
        } catch (URISyntaxException e) {
            return text;
        }
    }
}
