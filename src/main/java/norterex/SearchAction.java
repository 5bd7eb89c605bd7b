package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

// The log's search for a commit: asks for a text (the start of a commit id, or text of the commit row) and selects
// the first commit of the current log matching it.
public final class SearchAction extends MenuBuilder {
    // the log's search for a commit or ref, under the same key as the files view's Find Object
    public static final ActionKey key = Actions.findObject;

    @NotNull
    private final LabelMapper labels;
    @NotNull
    private final RefStore commits;
    @NotNull
    private final CertificateStore window;
    private final CommitTextMatcher matcher = new CommitTextMatcher();

    public SearchAction(@NotNull ActionSink sink, @NotNull LabelMapper labels, @NotNull RefStore commits,
                        @NotNull CertificateStore window) {
        this.labels = labels;
        this.commits = commits;
        this.window = window;
    }

    @Override
    protected boolean canRun() {
        return commits.isReady();
    }

    @Override
    protected void perform() {
        String label = labels.get(key);
        CommitLogView view = commits.getLogView();  // of the window active now, not once the prompt has closed
        LogTab tab = commits.getCurrentTab();
        String text = GitSelectionAction.askText(window, label != null ? label.replace("&", "").replace("...", "") : "Find",
                "Commit id or text to find:", null);
        if (text == null || view == null) {
            return;
        }
        for (boolean exact : new boolean[] {true, false}) {  // a name of exactly that case first ("feature" beside "Feature")
            for (Object row : view.getRows()) {  // the commit of the branch or tag of that name (or id), before a commit whose text contains it
                if (row instanceof CommitItem && (((CommitItem) row).getRefs().stream().anyMatch(ref -> ref instanceof BranchItem
                        && (exact ? ((BranchItem) ref).getLabel().equals(text) : ((BranchItem) ref).getLabel().equalsIgnoreCase(text)))
                        || !exact && ((CommitItem) row).getId() != null && CommitPanel.SHA_PATTERN.matcher(text.toLowerCase()).matches()
                        && ((CommitItem) row).getId().getName().startsWith(text.toLowerCase()))) {
                    view.selectRows(Collections.singletonList(row), true);
                    return;
                }
            }
        }
        for (Object row : view.getRows()) {
            if (matcher.matches(row, text)) {
                view.selectRows(Collections.singletonList(row), true);
                return;
            }
        }
        if (tab != null && tab.logBrowser.getPath().isRoot() && tab.dataStore.getFilter() == null
                && CommitPanel.SHA_PATTERN.matcher(text).matches()) {  // a commit the log does not show: loaded and selected, as by a details link
            tab.selectionHandler.openLink("norterex://selectCommit?" + text);
            return;
        }
        Dialogs.showMessage("Find", "No commit of the log matches '" + text + "'.", null, true, window);
    }
}
