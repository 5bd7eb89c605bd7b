package norterex;

import org.jetbrains.annotations.NotNull;

// A link: the text shown and the URL it opens.
public final class LinkInfo {
    public final String text;
    public final String url;

    public LinkInfo(@NotNull String text, @NotNull String url) {
        this.text = text;
        this.url = url;
    }
}
