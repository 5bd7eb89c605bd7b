package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

// A note the user recorded in the journal for a commit, optionally starring it.
public final class JournalEntry {
    private final String text;
    private final boolean starred;
    private final Date date;

    public JournalEntry(@NotNull String text, boolean starred, @NotNull Date date) {
        this.text = text;
        this.starred = starred;
        this.date = date;
    }

    @NotNull
    public String getText() {
        return text;
    }

    public boolean isStarred() {
        return starred;
    }

    @NotNull
    public Date getDate() {
        return date;
    }
}
