package norterex;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A reader that notes the first line terminator (LF, CRLF or CR) of the text read through it.
final class TerminatorTrackingReader extends FilterReader {

    // What was found in the text read so far.
    static final class Result {
        private LineTerminator terminator;

        // null while no line has ended yet
        @Nullable
        public LineTerminator getTerminator() {
            return terminator;
        }
    }

    private final Result result = new Result();
    private boolean afterCr;

    TerminatorTrackingReader(@NotNull Reader in) {
        super(in);
    }

    @NotNull
    public Result getResult() {
        return result;
    }

    @Override
    public int read() throws IOException {
        int c = super.read();
        track(c);
        return c;
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        if (count < 0) {
            track(-1);
        }
        for (int i = 0; i < count && result.terminator == null; i++) {
            track(buffer[offset + i]);
        }
        return count;
    }

    private void track(int c) {
        if (result.terminator != null) {
            return;
        }
        if (afterCr) {
            result.terminator = c == '\n' ? LineTerminator.CRLF : LineTerminator.CR;
        } else if (c == '\n') {
            result.terminator = LineTerminator.LF;
        }
        afterCr = c == '\r';
    }
}
