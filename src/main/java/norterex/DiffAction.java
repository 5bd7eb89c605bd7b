package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

// Compare with Working Tree of a log window: the changes from the selected commit to the working tree's files.
public final class DiffAction extends BaseSelectionAction<LogModel> {
    @NotNull
    private final CommandTarget background;

    public DiffAction(@NotNull LogModel model, @NotNull FileActionContext background, RefreshOptions2 refresh, Session session,
                      @NotNull CertificateStore window, @NotNull CertificateStore context) {
        super(model);
        this.background = background;
        setLabel("Compare with Working Tree");
        model.addListener((ContextListener) this::contextChanged);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull LogModel model) {
        CommitDecoration item = model.getSingleItem(false);
        return item != null && item.getCommitId() != null && model.isWorkingTree();
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        File workTree = model.getRoot(true).getFile();
        String commit = model.getSingleItem(false).getCommitId().getName();
        TreeDiff file = model.getSelectedFile();  // a file selected in the Files list: its changes only
        RepoPath path = file != null ? file.getRepository() : model.getPath();  // the log of a path: the changes of the path only, as its Files list shows
        background.submit(LogReports.report("Changes since " + commit.substring(0, 8),
                () -> LogReports.diffWithWorkingTree(workTree, commit, path.isRoot() ? Collections.emptyList() : Collections.singletonList(path.getPath()))));
    }
}
