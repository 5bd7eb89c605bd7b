package norterex;

import org.jetbrains.annotations.NotNull;

// Identifies one section of the Output tab, e.g. the output of one Git command run; the title heads the section.
public final class OutputKey {
    @NotNull
    private final String title;

    public OutputKey(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
