package norterex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

// A working tree file as a text document: read with the encoding of its repository, line breaks as "\n".
public final class FileDocument {
    private final File file;
    private final FileText reading;
    private final FileText writing;

    public FileDocument(@NotNull File file, @NotNull FileText reading, @NotNull FileText writing) {
        this.file = file;
        this.reading = reading;
        this.writing = writing;
    }

    // the file's text; empty if it does not exist
    @NotNull
    public String getText() {
        try {
            String text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), reading.getEncoding()) : "";
            return text.replace(writing.getLineSeparator(), "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
