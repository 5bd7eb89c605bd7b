package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

// Whether a commit row matches a typed text: its commit id starts with it, or the row's text contains it (ignoring case).
public class CommitTextMatcher {
    public boolean matches(@NotNull Object row, @NotNull String text) {
        String wanted = text.toLowerCase(Locale.ROOT);
        if (row instanceof CommitItem) {
            GitObjectId id = ((CommitItem) row).getId();
            if (id != null && id.getName().startsWith(wanted)) {
                return true;
            }
            // a branch or tag label of the row, as the row shows it
            if (((CommitItem) row).getRefs().stream().anyMatch(ref -> ref instanceof BranchItem && ((BranchItem) ref).getLabel().toLowerCase(Locale.ROOT).equals(wanted))) {
                return true;
            }
        }
        return String.valueOf(row).toLowerCase(Locale.ROOT).contains(wanted);
    }
}
