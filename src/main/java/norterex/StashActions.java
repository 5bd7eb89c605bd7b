package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StashActions {

    public static void stashItems(List list, ProjectEntry2 repo, OperationQueue operations, ActionContext owner) {
        List shaList = new ArrayList();
        for(StashRefKey stash : (List<StashRefKey>)list) {
            shaList.add(stash.getStashId());
        }

        StashActions.dropStashes(shaList, repo, operations, owner);
    }

    /**
     * Asks for a new message of the stash and renames it.
     * @param stash The id of the stash which should be changed
     * @param repo The repository of the stash
     * @param defaultMessage The default message for the dialog
     * @param tasks The tasks for the dialog
     * @param operations The queue for processing a long operation of git
     * @param owner the window for the dialog owner
     */
    public static void showRenameStashDialog(@NotNull GitObjectId stash, @NotNull ProjectEntry2 repo, @NotNull String defaultMessage, @NotNull TaskRunner tasks, @NotNull OperationQueue operations, @NotNull ActionContext owner) {

        RenameStashDialog  dialog            = new RenameStashDialog(defaultMessage, tasks, owner);
        RenameStashTask    task              = new RenameStashTask(dialog, operations, repo, stash);
        dialog.open(task);
    }

    /**
     * Asks and drops the stashes with the given ids
     * @param stashIds The stash-ids, which should be dropped
     * @param repo The repository of the stashes
     * @param queue The queue for processing a long git operation.
     * @param owner the window for the dialog owner
     */
    public static void dropStashes(List stashIds, ProjectEntry2 repo, OperationQueue queue, ActionContext owner) {
        final int count = stashIds.size();
        Assertions.check(count > 0);

        ConfirmDialog cd = new ConfirmDialog( Resources.dropStashTitle()
                                            , Resources.dropStashMessage(count)
                                            , Resources.dropStashDetails(count)
                                            , Resources.dropButtonText()
                                            , true, null, (CertificateStore) owner);

        cd.open(new DropStashTask(queue, repo, stashIds));
    }


    /**
     * Asks and applies/drops the stash with the given id
     * @param stashId The stash-id, which should be applied/dropped
     * @param repo The repository of the stash
     * @param queue The queue for processing a long git operation.
     * @param owner the window for the dialog owner
     */
    public static void applyOrDropStash(GitObjectId stashId, ProjectEntry2 repo, boolean dropPromoted, ThemeSource themeSource, OperationQueue queue, ActionContext owner) {
        ApplyOptionsDialog  applyOptionsDialog  = new ApplyOptionsDialog(dropPromoted, themeSource, owner);
        ApplyStashTask applyStashTask = new ApplyStashTask(applyOptionsDialog, queue, repo, stashId);

        applyOptionsDialog.open(applyStashTask);
    }


    /**
     * Stashes all files of the given repository; asks first, if tasks are given.
     * @param repo The repository to stash
     * @param stashOptions The stash options
     * @param tasks The tasks for a dialog
     * @param queue The queue for processing a long git operation
     * @param owner the window for the dialog owner
     */
    public static void stashAll(@NotNull ProjectEntry2 repo, @NotNull StashOptions stashOptions, @Nullable TaskRunner tasks, @NotNull OperationQueue queue, @NotNull  ActionContext owner) {
        if (tasks == null) {
            saveStashAll(null, false, false, repo, stashOptions, queue);

        } else {
            StashBaseDialog stashDialog = new StashBaseDialog("Stash All", tasks, owner);
            StashAllTask stashTask = new StashAllTask(stashDialog, repo, stashOptions, queue);
            stashDialog.open(stashTask);
        }
    }

    /**
     * Stashes the given files; asks first, if tasks are given.
     * @param nodes The files to stash
     * @param totalFiles The count of all files
     * @param tasks The tasks for a dialog
     * @param queue The queue for processing a long git operation
     * @param owner the window for the dialog owner
     */
    public static void stashFiles(@NotNull final Collection nodes, final int totalFiles, @Nullable final TaskRunner tasks, @NotNull final OperationQueue queue, @NotNull final ActionContext owner) {
        if (tasks == null) {
            saveStashFiles(null, false, false, nodes, queue);

        } else {

            Set paths = new HashSet(nodes.size());
            for (ToolItem node : (Collection<ToolItem>) nodes) {
                paths.add(node.getPath());
            }

            StashSelectionDialog stashDialog = new StashSelectionDialog(paths, tasks, owner);
            StashSelectionTask stashTask = new StashSelectionTask(stashDialog, nodes, queue);
            stashDialog.open(stashTask);
        }
    }

    static void saveStashFiles(@Nullable String message, boolean staged, boolean keepIndex, @NotNull final Collection changes, @NotNull final OperationQueue operations) {
        ((Collection<ToolItem>) changes).stream().collect(java.util.stream.Collectors.groupingBy(ToolItem::getRepo)).values()
                .forEach(own -> operations.enqueue(new SaveStashFilesTask(own, staged, keepIndex, message), new Operation("Save Stash")));
    }

    static void saveStashAll(@Nullable String message, boolean includeUntracked, boolean staged, @NotNull ProjectEntry2 repo, @NotNull StashOptions options, @NotNull OperationQueue queue) {
        SaveStashAllTask op = new SaveStashAllTask(repo, includeUntracked, options.getStashMode(), staged, message);
        queue.enqueue(op, new Operation("Save Stash"));
    }
}
