package norterex;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UncheckedIOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Computes the blob ids of contents as Git would store them, with the repository's autocrlf setting.
final class Hasher {
    private final Repository repository;
    private final CoreConfig.AutoCRLF autocrlf;

    Hasher(@NotNull Repository repository, @NotNull CoreConfig.AutoCRLF autocrlf) {
        this.repository = repository;
        this.autocrlf = autocrlf;
    }

    @NotNull
    CoreConfig.AutoCRLF getAutocrlf() {
        return autocrlf;
    }

    // the blob id of the content as it is
    @NotNull
    ObjectId hash(@NotNull ObjectSource source, @NotNull CancellationToken token) throws IOException {
        if (token.isCancelled()) {
            throw new InterruptedIOException("cancelled");
        }
        try {
            return new ObjectInserter.Formatter().idFor(Constants.OBJ_BLOB, (byte[]) source.read(EnvVarParser::readAllBytes));
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    // the blob id of a working tree file after the clean conversion of line ends its text attribute and autocrlf ask for
    @NotNull
    ObjectId hash(@NotNull ContentSource source, @Nullable ObjectId checkId, @NotNull CancellationToken token, @Nullable NamedLogger trace) throws IOException {
        ObjectSource content = source.open(trace);
        if (content == null) {
            throw new IOException("No reader for the content in " + repository.getWorkTree());
        }
        TextState text = source.getText();
        boolean convert = text == TextState.TRUE || text != TextState.FALSE && autocrlf != CoreConfig.AutoCRLF.FALSE;
        ObjectId id = hash(convert ? new CanonicalStream(content) : content, token);
        if (trace != null) {
            trace.trace("hash " + id.name() + " (converted=" + convert + "), expected " + (checkId != null ? checkId.name() : "<null>"));
        }
        return id;
    }
}
