package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A commit described as text (id, author, date, message), e.g. the content shown for a submodule entry.
public final class CommitInfoSource implements StreamSource {
    @NotNull
    private final String text;

    private CommitInfoSource(@NotNull String text) {
        this.text = text;
    }

    // dateFormat: how the date is written; null for the default format of the locale
    @NotNull
    public static CommitInfoSource create(@NotNull CommitDescriptor commit, @Nullable DateFormat dateFormat) {
        DateFormat format = dateFormat != null ? dateFormat : DateFormat.getDateTimeInstance();
        String text = "Commit: " + commit.getName() + "\n"
                + "Author: " + commit.getAuthorName() + " <" + commit.getAuthorEmail() + ">\n"
                + "Date:   " + format.format(commit.getDate()) + "\n"
                + "\n"
                + commit.getMessage();
        return new CommitInfoSource(text);
    }

    @Override
    @NotNull
    public InputStream createStream() {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
