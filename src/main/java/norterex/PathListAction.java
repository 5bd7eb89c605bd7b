package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The Copy actions of a log window: they put a text taken from each selected row (commit or file) on the
// clipboard, one line per row; enabled while a selected row has such a text.
final class PathListAction extends MenuBuilder {
    private final LogModel model;
    private final Display display;
    private final Function<Object, String> text;

    private PathListAction(@NotNull LogModel model, @NotNull Display display, @NotNull Function<Object, String> text) {
        this.model = model;
        this.display = display;
        this.text = text;
        model.addListener((ContextListener) this::refreshState);
    }

    // Copy Message: the full messages of the selected commits
    @NotNull
    static PathListAction createListPathsAction(@NotNull LogModel model, @NotNull Display display) {
        return new PathListAction(model, display, row -> row instanceof CommitItem ? ((CommitItem) row).getMessage() : null);
    }

    // Copy Name: the file names of the selected files
    @NotNull
    static PathListAction createCopyFileNameAction(@NotNull LogModel model, @NotNull Display display) {
        return new PathListAction(model, display, row -> row instanceof TreeDiff ? ((TreeDiff) row).getRepository().getName() : null);
    }

    // Copy Relative Path: the paths of the selected files in their repository
    @NotNull
    static PathListAction createCopyPathsAction(@NotNull LogModel model, @NotNull Display display) {
        return new PathListAction(model, display, row -> row instanceof TreeDiff ? ((TreeDiff) row).getRepository().getPath() : null);
    }

    // Copy SHA: the ids of the selected commits
    @NotNull
    static PathListAction createCopyNamesAction(@NotNull LogModel model, @NotNull Display display) {
        return new PathListAction(model, display, row -> {
            GitObjectId id = row instanceof CommitItem ? ((CommitItem) row).getId() : null;
            return id != null ? id.getName() : null;
        });
    }

    // the alternative of Copy Name, in the branches view's menu: the name of the selected branch or tag
    @NotNull
    static PathListAction createCopyIdAction(@NotNull LogModel model, @NotNull Display display) {
        return new PathListAction(model, display, row -> row instanceof CommitTree.RefItem && CommitTree.TAGS.equals(((CommitTree.RefItem) row).group) ? ((CommitTree.RefItem) row).name
            : row instanceof CommitDecoration ? ((CommitDecoration) row).getBranchName() : null);
    }

    @Override
    protected boolean canRun() {
        return !collect().isEmpty();
    }

    @Override
    protected void perform() {
        StringBuilder texts = new StringBuilder();
        for (String value : collect()) {
            if (texts.length() > 0 && texts.charAt(texts.length() - 1) != '\n') {  // as Commits.copyMessages: a message's own line end separates it
                texts.append('\n');
            }
            texts.append(value);
        }
        if (texts.length() > 0) {
            Clipboard.copy(texts.toString(), display);
        }
    }

    @NotNull
    private List<String> collect() {
        List<String> texts = new ArrayList<>();
        List<Object> rows = new ArrayList<>(model.getRows());
        rows.addAll(model.getSelectedFiles());  // the files of the Files list: the graph's rows are commits
        if (model.getSingleItem(true) != null) {
            rows.add(model.getSingleItem(true));  // the branch of the branches view
        }
        for (Object row : rows) {
            @Nullable String value = text.apply(row);
            if (value != null && !value.isEmpty()) {  // an empty message is no text to copy (the clipboard refuses it)
                texts.add(value);
            }
        }
        return texts;
    }
}
