package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

// Whether a commit row matches a typed text: its commit id starts with it, or the row's text contains it (ignoring case).
public class CommitTextMatcher {
    public boolean matches(@NotNull Object row, @NotNull String text) {
        String wanted = text.toLowerCase(Locale.ROOT);
        if (row instanceof CommitItem) {
            ObjectId2 id = ((CommitItem) row).getId();
            if (id != null && id.getName().startsWith(wanted)) {
                return true;
            }
        }
        return String.valueOf(row).toLowerCase(Locale.ROOT).contains(wanted);
    }
}
