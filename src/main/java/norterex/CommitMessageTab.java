/*
 * The commit message tab of a window, built from the shared CommitHistoryController. The options
 * area holds a toolbar with the history menu. The main area creates the message editor and stores
 * it in the controller. Each edit is copied into the history with setMessageSilently. Completion
 * items are the entry names that pass the commit filter options.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class CommitMessageTab extends TabBase {

    final CommitHistorySource repository;
    final CertificateStore monitor;
    final CommitFilter suggestionSource;
    final Context entrySource;

    final CommitHistoryController owner;

    CommitMessageTab(
            CommitHistoryController controller,
            String id,
            String title,
            Holder mode,
            CommitHistorySource suggestionRevision,
            CertificateStore contentContext,
            CommitFilter suggestionSource,
            Context Context
    ) {
        super(id,title,mode);
        this.owner = controller;
        this.repository = suggestionRevision;
        this.monitor = contentContext;
        this.suggestionSource = suggestionSource;
        this.entrySource = Context;
    }

    @Override
    protected @NotNull Control buildOptionsTab(@NotNull Composite parent) {
        // The toolbar is stored on the controller, so a second tab built from the same controller
        // replaces the first tab's widget.
        this.owner.historyWidget = ToolbarHolder.forComposite(parent);
        this.owner.historyWidget.build(b->{
            MenuPopulator m = this.owner.buildHistoryMenu();
            b.addNamedItem("Commit Message History",m.toProvider(parent));
        });
        return this.owner.historyWidget.getControl();
    }


    @Override
    protected @NotNull Control buildMainTab(@NotNull Composite parent) {
        EditorFactory f = EditorFactory.create(parent);
        this.owner.messageInput = new EditableMessageInput(null,false,100,
                repository.getCommits(),monitor,f.getEditor());
        // Starts disabled. The controller enables it once a repository is selected.
        this.owner.messageInput.setEnabled(false);
        this.owner.messageInput.setSuggestionSource(suggestionSource);
        MessageInput input = this.owner.messageInput;
        // Recomputed on each request. The HashSet keeps each name once, even if several entries
        // share it.
        input.setItemsSupplier(()->{
            Filter options = CommitAction.createFilterOptions();
            List<CommitEntry> commits = entrySource.getEntries();
            Set<String> ids = new HashSet<>(commits.size());
            for (CommitEntry entry:commits) {
                if (!options.matches(entry.getRef(),entry.getState(),entry.getFlags())) continue;
                ids.add(entry.getName());
            }
            return ids;
        });
        input.setOnChange(s->{
            // Takes the whole text from the input instead of the callback argument.
            owner.history.setMessageSilently(owner.messageInput.getText());
        });
        return f.getRoot();
    }

    @Override
    protected Set getSelection() {
        // Relies on buildMainTab having stored an EditableMessageInput. Calling this before that
        // throws NullPointerException.
        return Collections.singleton(((EditableMessageInput)this.owner.messageInput).getValue());
    }
}
