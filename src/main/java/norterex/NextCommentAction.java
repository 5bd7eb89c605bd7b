package norterex;

import org.jetbrains.annotations.NotNull;

// Menu/tool item moving a commit list to the next (offset 1) or previous (offset -1) commit.
public class NextCommentAction extends ActionItem {
    private final RowListModel model;
    private final int offset;

    public NextCommentAction(@NotNull RowListModel model, int offset) {
        super(offset > 0 ? "Next Commit" : "Previous Commit");
        this.model = model;
        this.offset = offset;
    }

    @Override
    protected void run() {
        if (model.isEnabled()) {
            model.step(offset);
        }
    }
}
