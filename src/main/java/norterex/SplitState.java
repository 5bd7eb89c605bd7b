package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// How the content of a panel moved at its last change: the direction it came from (-1 left, 1 right, 0 in place)
// and the width it moved by; the attached sinks lay out again after a change.
public final class SplitState {
    private final List<LayoutSink> sinks = new ArrayList<>();

    public SplitState attach(@NotNull LayoutSink sink) {
        sinks.add(sink);
        return this;
    }

    public void setOffset(int direction, int width) {
        for (LayoutSink sink : sinks) {
            sink.scheduleLayout();
        }
    }
}
