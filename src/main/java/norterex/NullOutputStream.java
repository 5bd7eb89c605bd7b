/*
 * Output stream that accepts and drops every byte written to it, so a writer can run without any
 * destination.
 */
package norterex;

import java.io.OutputStream;

// An output stream that discards everything.
public final class NullOutputStream extends OutputStream {

    public static final NullOutputStream INSTANCE = new NullOutputStream();

    private NullOutputStream() {
    }

    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] b, int off, int len) {
    }
}
