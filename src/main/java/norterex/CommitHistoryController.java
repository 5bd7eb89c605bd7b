/*
 * Links one commit message history to the message input of a window. When the selected repository
 * changes, the history is switched from the old root to the new one. The input is enabled only
 * while a repository is selected. The history menu is built again each time it is shown.
 * CommitMessageTab fills in messageInput and historyWidget when it builds its controls.
 * CommitMessageListener writes history changes back into the input.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class CommitHistoryController {

    final CommitMessageHistory history;

    /**
     * The last single selection seen. It is compared by reference to skip repeated notifications.
     */
    private RepoModel currentSelection;

    ToolbarHolder historyWidget;

    /**
     * Set by CommitMessageTab.buildMainTab. It must exist before a selection arrives, or
     * setInputEnabled fails with NullPointerException.
     */
    MessageInput messageInput;

    public CommitHistoryController(@NotNull RootSettingsSet binaryFileSettings, @NotNull Shell shell) {
        this.history = new CommitMessageHistory(binaryFileSettings);
        CommitMessageListener listener = new CommitMessageListener(this,shell);
        this.history.setChangeListener(listener);
    }

    public TabBase createMessageTab(Context source, @NotNull CommitHistorySource suggestionRevision, @NotNull CommitFilter suggestionSource, @NotNull TabOptions pinMode, CertificateStore contentContext) {
        return new CommitMessageTab(
                this,
                "message",
                "Commit Message",
                pinMode,
                suggestionRevision, contentContext, suggestionSource, source
        );
    }

    // the message tab of a repository window; the history's messages are the suggestions
    public TabBase bind(Context source, @NotNull OperationFactory operations, @NotNull CommitFilter suggestionSource, @NotNull Holder tabs, CertificateStore contentContext) {
        return new CommitMessageTab(this, "message", "Commit Message", tabs, history::getHistory, contentContext, suggestionSource, source);
    }

    public CommitMessageHistory getHistoryView() {
        return history;
    }

    public void addSelection(CommitSelectionModel selectionModel) {
        bindSelection(selectionModel);
    }

    public CommitMessageHistory getHistory() {
        return history;
    }

    public void bindSelection(CommitSelectionModel selectionModel) {
        selectionModel.addListener(()-> {
            RepoModel selection = selectionModel.getSingleSelection();
            // The same object again means no change, so the history is not switched.
            if (selection == currentSelection) return;
            history.onRootChanged(currentSelection,selection);
            // The input is toggled only when a selection appears or disappears. Going from
            // repository A to B keeps it enabled, while A to none disables it.
            if ((currentSelection != null) != (selection != null)) {
                setInputEnabled(selection != null);
            }
            currentSelection = selection;
        });
    }

    // the window closes: its repository keeps the message being written (stored with the settings, so after a restart too)
    void close() {
        history.onRootChanged(currentSelection, null);
    }

    private void setInputEnabled(boolean enabled) {
        this.messageInput.setEnabled(enabled);
    }

    final @NotNull MenuPopulator buildHistoryMenu() {
        return m->{
            // Read each time the menu is built, so the entries always match the current history.
            List<String> history = this.history.getHistory();
            if (history.size() > 0) {
                for (String msg:history) {
                    m.addItem(new HistoryEntryAction(msg,messageInput,this.history));
                }
            } else {
                // An empty history shows a disabled placeholder. The separator and the clear item
                // are added in both cases.
                m.addDisabled("<no entry>");
            }
            m.addSeparator();
            m.addItem(new ClearHistoryAction(this.history));
        };
    }
}
