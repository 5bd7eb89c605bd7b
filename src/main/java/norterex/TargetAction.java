/*
 * Base for actions that work on the one file selected in a LogModel's Files list. findTarget picks
 * that file as a TreeDiff, rejecting directories and, unless allowEmpty is set, files with no
 * entries. execute casts its entry to LogModel and calls process, which hands the target to the
 * subclass's handle.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class TargetAction extends BaseSelectionAction {
    /**
     * When false, a target whose getEntries list is empty is treated as no target.
     */
    private final boolean allowEmpty;

    protected abstract void handle(TreeDiff target, LogModel model);

    protected TargetAction(@NotNull LogModel model, boolean allowEmpty) {
        super(model);
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            this.allowEmpty = allowEmpty;
        }
    }

    protected final void process(@NotNull LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // process expects findTarget to succeed, so it must run only when a target exists for
            // the model.
            TreeDiff target = Assertions.notNull(this.findTarget(model));
            this.handle(target, model);
        }
    }

    @Nullable
    protected TreeDiff findTarget(@NotNull LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // the file of the Files list (the graph's rows are commits); the list holds files only, never a directory
            List rows = model.getSelectedFile() != null ? List.of(model.getSelectedFile()) : List.of();
            // No selected file, or one that is not a TreeDiff, means no target.
            if (rows.size() != 1 || !(rows.get(0) instanceof TreeDiff)) {
                return null;
            } else {
                TreeDiff target = (TreeDiff) rows.get(0);
                if (target.getSettings() != EntryMode.DIRECTORY) {
                    target = model.getSelectedFile();
                }

                if (target != null && target.getSettings() != EntryMode.DIRECTORY) {
                    // Example: with allowEmpty false, a file whose getEntries list is empty gives
                    // null; with allowEmpty true the same file is returned.
                    if (!this.allowEmpty && target.getEntries().isEmpty()) {
                        target = null;
                    }

                    return target;
                } else {
                    return null;
                }
            }
        }
    }

    @Override
    protected void execute(@NotNull Object entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            this.process((LogModel) entry);
        }
    }
}
