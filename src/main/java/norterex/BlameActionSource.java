package norterex;

import org.jetbrains.annotations.NotNull;

// "Blame (go deeper)": in the blame perspective it starts investigating origins; otherwise it blames the file the
// selected origin candidate points to, as it was before the investigated commit.
public final class BlameActionSource extends MenuBuilder {
    @NotNull
    private final BlameModel model;

    public BlameActionSource(@NotNull BlameModel model) {
        super("Blame (go deeper)");
        this.model = model;
    }

    @Override
    protected boolean canRun() {
        return model.getLineInfo() != null && (model.getMode() == ViewMode.blame || model.getSelected() != null);
    }

    @Override
    protected void performAction() {
        FileRevision current = model.getLineInfo();
        ItemRef candidate = model.getSelected();
        if (model.getMode() == ViewMode.blame && model.getPriority() != Priority.high) {
            model.setPriority(Priority.high);
            model.setMode(ViewMode.blameOrigin);
        } else if (current != null && candidate != null) {
            PathSegment before = candidate.getRef().getBefore();
            PathChain path = PathChain.ofChild(current.getPath(), current.getPath().getLeaf(), current.getRoot(), before);
            model.setRevision(new FileRevision(current.getRoot(), path), model.getOriginLine() >= 0 ? model.getOriginLine() : null, false, false);  // not a new file: a step of the window's history (Go Back)
        }
    }

    // tells the buttons running the action that it may have become (un)available
    public void update() {
        firePropertyChanged("Enabled");
    }
}
