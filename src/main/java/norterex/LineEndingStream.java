package norterex;

import java.io.FilterInputStream;
import java.io.InputStream;

import org.eclipse.jgit.util.io.AutoCRLFInputStream;
import org.eclipse.jgit.util.io.AutoLFInputStream;
import org.jetbrains.annotations.NotNull;

// A text stream with all its line breaks converted to the given line ending (binary content is passed unchanged).
public final class LineEndingStream extends FilterInputStream {
    public LineEndingStream(@NotNull InputStream in, @NotNull LineEnding lineEnding) {
        super(lineEnding == LineEnding.CRLF ? new AutoCRLFInputStream(in, true) : AutoLFInputStream.create(in, AutoLFInputStream.StreamFlag.DETECT_BINARY));
    }
}
