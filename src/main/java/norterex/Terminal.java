package norterex;

import org.jetbrains.annotations.NotNull;

// The output console of a window: where the outcome of the Git commands its logs run is reported, and the
// layout options its views are arranged with.
public final class Terminal {
    @NotNull
    private final EventSink outputSink = new EventSink();
    @NotNull
    private final LayoutOptions layout;

    // runs the Git commands of the window's logs in the background and reports their outcome; null: none given
    private final TaskRunner output;

    public Terminal(@NotNull LayoutOptions layout, TaskRunner output) {
        this.layout = layout;
        this.output = output;
    }

    // runs the commands of the window's logs (e.g. creating a tag, saving a stash) in the background
    @NotNull
    public TaskRunner getOutput() {
        if (output == null) {
            throw new IllegalStateException("the console runs no commands");
        }
        return output;
    }

    @NotNull
    public EventSink getOutputSink() {
        return outputSink;
    }

    // the layout (compact or not) the views of the window's logs use
    @NotNull
    public LayoutOptions getFont() {
        return layout;
    }
}
