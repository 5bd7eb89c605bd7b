/*
 * A progress listener that forwards status text to the given TextSink and ignores every numeric
 * update.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TextForwardingProgress implements ProgressListener {
    private final TextSink sink;

    public TextForwardingProgress(@NotNull TextSink sink) {
        super();
        this.sink = sink;
    }

    @Override
    public void update(long value, long maxValue) {
    }

    @Override
    public void setText(String text) {
        this.sink.setText(text);
    }
}
