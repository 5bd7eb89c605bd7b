package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;
import org.jetbrains.annotations.NotNull;

// Shows the left, the right or both sides of a split widget; the attached sinks lay out again after a change.
public final class WidgetLayout {
    @NotNull
    private final SashForm widget;
    private final List<LayoutSink> sinks = new ArrayList<>();

    public WidgetLayout(@NotNull SashForm widget) {
        this.widget = widget;
    }

    public void attach(@NotNull LayoutSink sink) {
        sinks.add(sink);
    }

    public void setSide(@NotNull WidgetSide side) {
        // the split's own controls, without its sashes
        Control[] children = Arrays.stream(widget.getChildren()).filter(c -> !(c instanceof Sash)).toArray(Control[]::new);
        Control shown = side == WidgetSide.both || children.length < 2 ? null
                : children[side == WidgetSide.left ? 0 : 1];
        // a side hidden from the start (e.g. the line history) is made visible when both sides are to be shown
        boolean hidden = shown == null && Arrays.stream(children).anyMatch(c -> !c.getVisible());
        if (shown == widget.getMaximizedControl() && !hidden) {
            return;
        }
        if (hidden) {
            Arrays.stream(children).forEach(c -> c.setVisible(true));
        }
        widget.setMaximizedControl(shown);
        for (LayoutSink sink : sinks) {
            sink.scheduleLayout();
        }
    }
}
