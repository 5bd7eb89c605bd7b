package norterex;

import java.io.IOException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

// The character sequence that ends the lines of a text file.
enum LineTerminator {
    LF("\n"),
    CRLF("\r\n"),
    CR("\r");

    // for new files: the platform's line separator
    public static final LineTerminator DEFAULT = OsUtil.isWindows() ? CRLF : LF;

    private final String text;

    LineTerminator(@NotNull String text) {
        this.text = text;
    }

    public void write(@NotNull Writer out) throws IOException {
        out.write(text);
    }
}
