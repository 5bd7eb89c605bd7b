/*
 * Stream provider that collects a process's stdout and stderr in byte buffers supplied by the
 * caller. It gives the process an empty stdin, so any read from stdin hits end of input at once.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class ProcessStreams implements StreamProvider {
    final ByteArrayOutputStream stdout;
    final ByteArrayOutputStream stderr;
    final ProcessFactory factory;

    ProcessStreams(ProcessFactory factory, ByteArrayOutputStream stdout, ByteArrayOutputStream stderr) {
        this.factory = factory;
        this.stdout = stdout;
        this.stderr = stderr;
    }

    @Override
    public OutputStream getStdout() {
        return this.stdout;
    }

    @Override
    public OutputStream getStderr() {
        return this.stderr;
    }

    @Override
    public InputStream getStdin() {
        // A new empty stream is made on each call, so no stdin state is shared between calls.
        return new ByteArrayInputStream(new byte[0]);
    }
}
