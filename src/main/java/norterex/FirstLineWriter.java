/*
 * TextSink that passes message text on to a RichText and turns bold off at the first line break;
 * writeMessage switches bold on before writing through it. firstLine flips only once, so each
 * message needs a fresh instance.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FirstLineWriter implements TextSink {
    private boolean firstLine;
    final RichText writer;
    final CommitPanel panel;

    FirstLineWriter(CommitPanel panel, RichText writer) {
        this.panel = panel;
        this.writer = writer;
        this.firstLine = true;
    }

    @Override
    public void append(@NotNull String chunk) {
        if (chunk == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // ends the bold style at the first line break
            if (this.firstLine) {
                // Example: 'Fix crash', a newline, 'Details' writes 'Fix crash' in bold, then the
                // newline and 'Details' plain. A chunk with no break stays bold.
                int lf = chunk.indexOf("\n");
                if (lf >= 0) {
                    this.writer.append(chunk.substring(0, lf));
                    this.writer.setBold(false);
                    chunk = chunk.substring(lf);
                    this.firstLine = false;
                }
            }

            this.writer.append(chunk);
        }
    }

    @Override
    public void appendLink(@NotNull String chunk, @NotNull String location) {
        if (chunk == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (location == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.writer.appendLink(chunk, location);
            // A link is never split: if it contains the break, the whole link stays bold and bold
            // ends after it.
            if (this.firstLine && chunk.contains("\n")) {
                this.writer.setBold(false);
                this.firstLine = false;
            }

        }
    }

    @Override
    public void setText(@Nullable String text) {
        if (text != null) {
            append(text);
        }
    }
}
