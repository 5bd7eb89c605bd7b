package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

// The log's Filter: accepts the commits whose id starts with the text or whose message or author contains it (ignoring case).
public final class CommitTextFilter implements LogCommitFilter {
    @NotNull
    private final String text;

    public CommitTextFilter(@NotNull String text) {
        this.text = text;
    }

    @Override
    public boolean accept(@NotNull CommitItem commit, @NotNull RepoAccess access, CancellationToken cancellationToken) {
        String wanted = text.toLowerCase(Locale.ROOT);
        GitObjectId id = commit.getId();
        return id != null && id.getName().startsWith(wanted)
                || String.valueOf(commit.getMessage()).toLowerCase(Locale.ROOT).contains(wanted)
                || (commit.getAuthor() + " <" + commit.getAuthorEmail() + ">").toLowerCase(Locale.ROOT).contains(wanted);  // "Name <e-mail>", as git shows it
    }

    // the text filtered by
    @Override
    public String toString() {
        return text;
    }
}
