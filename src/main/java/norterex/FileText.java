package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
}
