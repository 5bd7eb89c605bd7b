package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Type-ahead in a Mercurial log: a revision row matches when its id starts with the typed text or its name or label contains it.
final class RefTreeDecorator extends CommitTextMatcher {
    @Override
    public boolean matches(@NotNull Object row, @NotNull String text) {
        if (!(row instanceof HgRevision)) {
            return super.matches(row, text);
        }
        HgRevision revision = (HgRevision) row;
        String wanted = text.toLowerCase(Locale.ROOT);
        GitObjectId id = revision.getCommitId();
        return id != null && id.getName().startsWith(wanted) || contains(revision.getDisplayName(), wanted)
                || contains(revision.getLabel(), wanted);
    }

    private static boolean contains(@Nullable String value, @NotNull String wanted) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(wanted);
    }
}
