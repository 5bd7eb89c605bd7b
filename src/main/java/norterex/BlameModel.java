package norterex;

import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The model of the blame window: the file revision it blames, where it navigated to, the shown perspective
// and the view options. Changes are published on the window's event bus ("model-data-changed",
// "model-view-changed", "model-options-changed"; "blame-position-changed" when it navigates).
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
    // the origin candidates of the selected line, the commit they were looked up in and the files it changed
    @Nullable
    private PathSegment candidatesCommit;
    @Nullable
    private CandidateSet candidates;
    @Nullable
    private List files;
    private int processedHunks = -1;
    private int hunkCount;
    @Nullable
    private ItemRef selectedCandidate;
    // the earlier versions of the selected line, newest first (BlameEntry)
    @Nullable
    private List lineHistory;
    // the file the origin view shows, with the commit it was read at
    @Nullable
    private RepositoryKey originFile;
    private int originLine = -1;
    @Nullable
    private FileEntry selectedFile;
    @NotNull
    private SelectionKind selectedType = SelectionKind.candidate;
    // the blame shown: the revision its lines belong to, and one BlameLine per line
    @Nullable
    private FileRevision lineInfo;
    @Nullable
    private List lines;
    @NotNull
    private Priority priority = Priority.normal;
    @Nullable
    private Charset charset;
    private boolean followRenames;
    private boolean ignoreWhitespace;
    // while updates run, events are collected and published by the last endUpdate
    private int updateDepth;
    private final Set<String> pendingEvents = new LinkedHashSet<>();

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
            publish("model-view-changed");
            if (logVisible != isModelLogVisible()) {
                publish("model-log-visible-changed");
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
            publish("model-options-changed");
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
            publish("model-view-changed");
        }
    }

    @Nullable
    public FileRevision getRevision() {
        return revision;
    }

    // shows the revision; without a line (keepLine) the selected line stays; a new file starts a new version
    public void setRevision(@NotNull FileRevision revision, @Nullable Integer line, boolean keepLine, boolean newFile) {
        this.revision = revision;
        this.target = new NavTarget(revision.getPath(), revision.getPath().getLeaf());
        publish("model-view-changed");
        show(line, keepLine, newFile);
    }

    public void setSelectedLine(@Nullable Integer line) {
        if (!Objects.equals(selectedLine, line)) {
            selectedLine = line;
            publish("model-data-changed");
        }
    }

    // the path of revisions navigated along, null before the first navigation
    @Nullable
    public PathChain getPath() {
        return target != null ? target.getPath() : null;
    }

    // the file, revision and line navigated to
    @NotNull
    public ModelSelection getSelection() {
        PathChain path = target != null ? target.getPath() : null;
        return new ModelSelection(path != null ? path.getBase() : null, target != null ? target.getSegment() : null,
                path != null ? path.getFile() : null, selectedLine, originFile,
                candidatesCommit != null ? candidatesCommit.getCommitId() : null,
                selectedCandidate != null ? selectedCandidate.getRef() : null);
    }

    // the commit selected in the navigation tree; told as "blame-commit-selected"
    public void post(@NotNull SelectionEvent event) {
        publish("blame-commit-selected");
    }

    @Nullable
    public NavTarget getPendingTarget() {
        return target;
    }

    // navigates to the target, like setRevision for the line
    public void select(@NotNull NavTarget target, @Nullable Integer line, boolean keepLine, boolean newFile) {
        this.target = target;
        if (revision != null && target.getSegment() != null) {
            revision = new FileRevision(revision.getRoot(), PathChain.ofRoot(target.getPath().getBase(), target.getSegment()));
        } else if (revision != null) {  // a file the navigation went through (its row in the navigation tree)
            revision = new FileRevision(revision.getRoot(), target.getPath());
        }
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
        publish("model-data-changed");
        publish("blame-position-changed");
    }

    // what the updaters computed for a perspective (e.g. the origin candidates), null until then
    @Nullable
    public Object getData(@NotNull ViewMode mode) {
        return data.get(mode);
    }

    // the line whose origin is investigated: the revision navigated to and the selected line
    @NotNull
    public Origin getOrigin() {
        return new Origin(target != null ? target.getSegment() : null, selectedLine);
    }

    // the commit the origin candidates were looked up in
    @Nullable
    public PathSegment getPathSegment() {
        return candidatesCommit;
    }

    @Nullable
    public CandidateSet getCandidates() {
        return candidates;
    }

    // the files changed in the candidates' commit
    @Nullable
    public List getFiles() {
        return files;
    }

    // the settings the candidates were looked for with
    @Nullable
    public DiffSettings getDiffSettings() {
        return candidates != null ? candidates.getSettings() : null;
    }

    // the result of an origin search; a selected candidate or file no longer found is unselected
    public void setCandidates(@Nullable PathSegment commit, @Nullable CandidateSet candidates, @Nullable List files) {
        this.candidatesCommit = commit;
        this.candidates = candidates;
        this.files = files;
        if (candidates == null || !candidates.contains(selectedCandidate)) {
            selectedCandidate = null;
        }
        if (files == null || !files.contains(selectedFile)) {
            selectedFile = null;
        }
        publish("model-data-changed");
    }

    // the hunks the running origin search has processed so far, -1 when no search runs
    public int getProcessedHunks() {
        return processedHunks;
    }

    public void setProcessedHunks(int processedHunks) {
        if (this.processedHunks != processedHunks) {
            this.processedHunks = processedHunks;
            publish("model-origin-progress-changed");
        }
    }

    @Nullable
    public List getLineHistory() {
        return lineHistory;
    }

    public void setLineHistory(@Nullable List lineHistory) {
        this.lineHistory = lineHistory;
        publish("model-data-changed");
    }

    // the line of the origin file the selected candidate points to (0-based), -1 for none
    public int getOriginLine() {
        return originLine;
    }

    public void setOriginLine(int originLine) {
        this.originLine = originLine;
    }

    public void setOriginFile(@Nullable RepositoryKey originFile) {
        if (!Objects.equals(this.originFile, originFile)) {
            this.originFile = originFile;
            publish("model-data-changed");
        }
    }

    @Nullable
    public ItemRef getSelected() {
        return selectedCandidate;
    }

    public void setSelectedCandidate(@Nullable ItemRef candidate) {
        if (selectedCandidate != candidate) {
            selectedCandidate = candidate;
            publish("model-data-changed");
        }
    }

    @Nullable
    public FileEntry getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(@Nullable FileEntry file) {
        if (!Objects.equals(selectedFile, file)) {
            selectedFile = file;
            publish("model-data-changed");
        }
    }

    public void setSelectedType(@NotNull SelectionKind selectedType) {
        if (this.selectedType != selectedType) {
            this.selectedType = selectedType;
            publish("model-data-changed");
        }
    }

    private void publish(@NotNull String topic) {
        if (updateDepth > 0) {
            pendingEvents.add(topic);
        } else {
            events.publish(topic);
        }
    }

    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        if (--updateDepth == 0) {
            Set<String> topics = new LinkedHashSet<>(pendingEvents);
            pendingEvents.clear();
            for (String topic : topics) {
                events.publish(topic);
            }
        }
    }

    public boolean isLineHistoryVisible() {
        return isFlagOn();
    }

    // the revision the blamed lines belong to
    @Nullable
    public FileRevision getLineInfo() {
        return lineInfo;
    }

    @Nullable
    public List getLines() {
        return lines;
    }

    public void setBlame(@Nullable FileRevision lineInfo, @Nullable List lines) {
        this.lineInfo = lineInfo;
        this.lines = lines;
        dataVersion = version;
        publish("model-data-changed");
    }

    public void setCommit(@Nullable GitObjectId commit) {
        publish("model-data-changed");
    }

    // the hunks the last origin search processed, 0 before one
    public int getHunkCount() {
        return hunkCount;
    }

    public void setHunkCount(int hunkCount) {
        if (this.hunkCount != hunkCount) {
            this.hunkCount = hunkCount;
            publish("model-origin-progress-changed");
        }
    }

    @NotNull
    public Priority getPriority() {
        return priority;
    }

    public void setPriority(@NotNull Priority priority) {
        this.priority = priority;
        publish("model-options-changed");
    }

    // the encoding the file is read with, null for the repository's default
    @Nullable
    public Charset getCharset() {
        return charset;
    }

    public void setCharset(@Nullable Charset charset) {
        this.charset = charset;
        publish("model-options-changed");
    }

    public void setFollowHead(boolean followHead) {
        publish("model-options-changed");
    }

    public boolean isFollowRenames() {
        return followRenames;
    }

    public void setFollowRenames(boolean followRenames) {
        this.followRenames = followRenames;
        publish("model-options-changed");
    }

    public boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }

    public void setIgnoreWhitespace(boolean ignoreWhitespace) {
        this.ignoreWhitespace = ignoreWhitespace;
        publish("model-options-changed");
    }

    public void setExtendLineToBlock(boolean extendLineToBlock) {
        publish("model-options-changed");
    }

    public void setOptimizeCreationOrigins(boolean optimizeCreationOrigins) {
        publish("model-options-changed");
    }
}
