package norterex;

import org.jetbrains.annotations.NotNull;

// A line was selected in a text pane of the blame window: where, in which revision's text, and the blame entry shown there.
public final class LineSelectionEvent {
    @NotNull
    private final RevisionText text;
    @NotNull
    private final TextLocation location;
    @NotNull
    private final BlameLine entry;

    public LineSelectionEvent(@NotNull RevisionText text, @NotNull TextLocation location, @NotNull BlameLine entry) {
        this.text = text;
        this.location = location;
        this.entry = entry;
    }

    @NotNull
    public RevisionText getText() {
        return text;
    }

    @NotNull
    public TextLocation getLocation() {
        return location;
    }

    @NotNull
    public BlameLine getEntry() {
        return entry;
    }
}
