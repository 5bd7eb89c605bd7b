package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A ProgressListener that shows the text of a step on a TextSink (e.g. the current submodule's progress in the task's
// status line) and leaves out the amounts.
final class ProgressContextAdapter implements ProgressListener {
    private final TextSink sink;

    ProgressContextAdapter(@NotNull TextSink sink) {
        this.sink = sink;
    }

    @Override
    public void setText(@Nullable String text) {
        sink.setText(text);
    }

    @Override
    public void update(long value, long maxValue) {
    }
}
