package norterex;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

// Wraps the stream that receives a process's standard output; the runner flushes but never closes it.
public final class OutputWrapper extends FilterOutputStream implements LocaleSpec {

    public OutputWrapper(@NotNull OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        flush();
    }
}
