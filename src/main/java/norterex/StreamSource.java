package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

// Content of one side of a diff or preview: opens a new stream on each call.
public interface StreamSource {
    @NotNull
    InputStream createStream() throws IOException;
}
