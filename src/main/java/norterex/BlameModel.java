package norterex;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The model of the blame window: the file revision it blames, where it navigated to, the shown perspective
// and the view options. Changes are published on the window's event bus ("model-data-changed",
// "model-view-changed", "model-options-changed").
public class BlameModel {
    @NotNull
    private final GraphIndex graphIndex;
    @NotNull
    private final EventBus events;
    private final Map<ViewMode, Object> data = new EnumMap<>(ViewMode.class);

    @NotNull
    private ViewMode mode = ViewMode.blame;
    private boolean blameOnly;
    private boolean lineHistoryVisible;
    @Nullable
    private FileRevision revision;
    @Nullable
    private Integer selectedLine;
    @Nullable
    private NavTarget target;
    private int version;
    // the version the perspectives' data was computed for
    private int dataVersion;
    @Nullable
    private SelectionEvent selectionEvent;

    public BlameModel(@NotNull GraphIndex graphIndex, @NotNull EventBus events, @NotNull RowCollector rows) {
        this.graphIndex = graphIndex;
        this.events = events;
    }

    @NotNull
    public GraphIndex getGraphIndex() {
        return graphIndex;
    }

    @NotNull
    public EventBus getEventBus() {
        return events;
    }

    @NotNull
    public EventBus getListeners() {
        return events;
    }

    // counts the files loaded into the window; navigation within one file keeps it
    public int getVersion() {
        return version;
    }

    // the version of the file the perspectives' data was last computed for
    public int getDataVersion() {
        return dataVersion;
    }

    // the version of the file shown
    public int getViewVersion() {
        return version;
    }

    @NotNull
    public ViewMode getMode() {
        return mode;
    }

    public void setMode(@NotNull ViewMode mode) {
        if (this.mode != mode) {
            boolean logVisible = isModelLogVisible();
            this.mode = mode;
            events.publish("model-view-changed");
            if (logVisible != isModelLogVisible()) {
                events.publish("model-log-visible-changed");
            }
        }
    }

    // whether the navigation tree shows the log of the files (the Log perspective)
    public boolean isModelLogVisible() {
        return mode == ViewMode.log;
    }

    @NotNull
    public Perspective getCurrentPerspective() {
        return Perspective.valueOf(mode.name());
    }

    public void setPerspective(@NotNull Perspective perspective) {
        setMode(ViewMode.valueOf(perspective.name()));
    }

    // null when the window can switch to the perspective now
    @Nullable
    public PerspectiveBlock getPerspectiveState(@NotNull Perspective perspective) {
        if (perspective == getCurrentPerspective()) {
            return null;
        }
        if (revision == null) {
            return new PerspectiveBlock("No file is loaded yet.", false);
        }
        if (perspective == Perspective.origins && selectedLine == null) {
            return new PerspectiveBlock("Select a line in the Blame view to see its origin candidates.", true);
        }
        return null;
    }

    public boolean isBlameOnly() {
        return blameOnly;
    }

    public void setBlameOnly(boolean blameOnly) {
        if (this.blameOnly != blameOnly) {
            this.blameOnly = blameOnly;
            events.publish("model-options-changed");
        }
    }

    // the option toggled by the "blame only" menu item
    public boolean isExtraOptionOn() {
        return isBlameOnly();
    }

    public void setExtraOptionOn(boolean on) {
        setBlameOnly(on);
    }

    // whether the line history view is shown
    public boolean isFlagOn() {
        return lineHistoryVisible;
    }

    public void setFlagOn(boolean on) {
        if (lineHistoryVisible != on) {
            lineHistoryVisible = on;
            events.publish("model-view-changed");
        }
    }

    @Nullable
    public FileRevision getRevision() {
        return revision;
    }

    // shows the revision; without a line (keepLine) the selected line stays; a new file starts a new version
    public void setRevision(@NotNull FileRevision revision, @Nullable Integer line, boolean keepLine, boolean newFile) {
        this.revision = revision;
        show(line, keepLine, newFile);
    }

    public void setSelectedLine(@Nullable Integer line) {
        selectedLine = line;
    }

    // the file, revision and line navigated to
    @NotNull
    public ModelSelection getSelection() {
        PathChain path = target != null ? target.getPath() : null;
        return new ModelSelection(path != null ? path.getBase() : null, target != null ? target.getSegment() : null,
                path != null ? path.getFile() : null, selectedLine);
    }

    // the commit selected in the navigation tree; told as "blame-commit-selected"
    public void post(@NotNull SelectionEvent event) {
        selectionEvent = event;
        events.publish("blame-commit-selected");
    }

    @Nullable
    public SelectionEvent getSelectionEvent() {
        return selectionEvent;
    }

    @Nullable
    public NavTarget getPendingTarget() {
        return target;
    }

    // navigates to the target, like setRevision for the line
    public void select(@NotNull NavTarget target, @Nullable Integer line, boolean keepLine, boolean newFile) {
        this.target = target;
        show(line, keepLine, newFile);
    }

    private void show(@Nullable Integer line, boolean keepLine, boolean newFile) {
        if (!keepLine) {
            selectedLine = line;
        }
        if (newFile) {
            version++;
            data.clear();
        }
        events.publish("model-data-changed");
    }

    // what the updaters computed for a perspective (e.g. the origin candidates), null until then
    @Nullable
    public Object getData(@NotNull ViewMode mode) {
        return data.get(mode);
    }

    public void setData(@NotNull ViewMode mode, @Nullable Object value) {
        data.put(mode, value);
        dataVersion = version;
        events.publish("model-data-changed");
    }
}
