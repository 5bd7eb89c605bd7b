package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.treewalk.WorkingTreeOptions;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// How the text files of a repository are read and written: their encoding and line separator.
public final class FileText {
    private final Charset encoding;
    private final String lineSeparator;

    public FileText(@NotNull Charset encoding, @NotNull String lineSeparator) {
        this.encoding = encoding;
        this.lineSeparator = lineSeparator;
    }

    @NotNull
    public Charset getEncoding() {
        return encoding;
    }

    @NotNull
    public String getLineSeparator() {
        return lineSeparator;
    }

    // the content of a (UTF-8) text file; null when it does not exist or cannot be read
    @Nullable
    public static String read(@NotNull File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // how the repository's text files are read and written: its encoding, and CRLF with core.autocrlf=true or core.eol=crlf
    @NotNull
    public static FileText load(@NotNull RepoContext2 repo) {
        WorkingTreeOptions options = repo.getRepository().getConfig().get(WorkingTreeOptions.KEY);
        boolean crlf = options.getAutoCRLF() == CoreConfig.AutoCRLF.TRUE || options.getEOL() == CoreConfig.EOL.CRLF;
        return new FileText(EncodingResolver.resolve(repo.getEncoding(), repo.getFallbackEncoding()), crlf ? "\r\n" : "\n");
    }

    // the line endings a checkout writes the file with (attributes, core.autocrlf); null if it keeps them as stored
    @Nullable
    public static LineEndingType detectLineEnding(@NotNull RepoPath path, @NotNull File file, @Nullable DiffSource source,
                                                  @NotNull Charset charset) throws IOException {
        if (source == null) {
            return null;
        }
        switch (source.getCheckoutEol()) {
            case AUTO_CRLF:
            case TEXT_CRLF:
                return LineEndingType.CRLF;
            case AUTO_LF:
            case TEXT_LF:
                return LineEndingType.LF;
            default:
                return null;
        }
    }
}
