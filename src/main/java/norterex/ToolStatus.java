package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The status of a log's tools in its status bar: what the tools' progress trackers (the log's own and the other
// tools of the window) report they are working on.
public class ToolStatus {
    private static final Comparable STATUS_KEY = new TextKey(0);

    @NotNull
    private final ProgressFactory factory;
    @NotNull
    private final ProgressTracker tracker;
    private final List<TextLabel> labels = new ArrayList<>();

    public ToolStatus(@NotNull ProgressFactory factory, @NotNull ProgressTracker tracker) {
        this.factory = factory;
        this.tracker = tracker;
        factory.addListener(source -> update());
    }

    // creates the status line of the log
    @NotNull
    public StatusControl getControl() {
        return parent -> {
            Label label = new Label(parent, SWT.NONE);
            add(new TextLabel(label));
            return label;
        };
    }

    // shows the status in a status bar
    public void show(@NotNull DialogFactory statusBar) {
        add(statusBar.createLabel(TextStyles.defaults()));
    }

    private void add(@NotNull TextLabel label) {
        synchronized (labels) {
            labels.add(label);
        }
        label.getControl().addDisposeListener(event -> {
            synchronized (labels) {
                labels.remove(label);
            }
        });
        update();
    }

    // the log's own work first, else the work of another tool of the window
    @Nullable
    private String getText() {
        String text = tracker.getText();
        if (text != null) {
            return text;
        }
        for (ProgressTracker other : factory.getTrackers()) {
            if (other.getText() != null) {
                return other.getText();
            }
        }
        return null;
    }

    private void update() {
        List<TextLabel> current;
        synchronized (labels) {
            current = new ArrayList<>(labels);
        }
        String text = getText();
        for (TextLabel label : current) {
            Label control = label.getControl();
            if (!control.isDisposed()) {
                control.getDisplay().asyncExec(() -> {
                    if (!control.isDisposed()) {
                        label.set(STATUS_KEY, text);
                    }
                });
            }
        }
    }

    // creates a status control in a parent
    @FunctionalInterface
    public interface StatusControl {
        @NotNull
        Control create(@NotNull Composite parent);
    }
}
