/*
 * An immutable holder for a survey announcement's five strings, all set once in the constructor
 * and exposed through getters.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A user survey announced by the update server: shown as a notification whose link opens the survey page.
public final class Survey {
    /**
     * Set only by the constructor, like every field here.
     */
    private final String id;
    private final String title;
    private final String description;
    private final String linkText;
    /**
     * The page opened by the notification's link, whose label is linkText.
     */
    private final String url;

    /**
     * Apart from the NotNull annotations, no argument is checked; empty strings are kept as given.
     */
    public Survey(@NotNull String id, @NotNull String title, @NotNull String description, @NotNull String linkText, @NotNull String url) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.linkText = linkText;
        this.url = url;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @NotNull
    public String getDescription() {
        return description;
    }

    @NotNull
    public String getLinkText() {
        return linkText;
    }

    @NotNull
    public String getUrl() {
        return url;
    }
}
