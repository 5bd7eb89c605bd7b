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
            TabOptions mode,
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
    protected @NotNull Control createHistoryControl(@NotNull Composite parent) {
        this.owner.historyWidget = ToolbarHolder.forComposite(parent);
        this.owner.historyWidget.build(b->{
            MenuPopulator m = this.owner.buildHistoryMenu();
            b.addMenu("Commit Message History",m);
        });
        return this.owner.historyWidget.getControl();
    }


    @Override
    protected @NotNull Control createEditorControl(@NotNull Composite parent) {
        EditorFactory f = EditorFactory.create(parent);
        this.owner.messageInput = new MessageInput(null,false,100,
                repository.getCommits(),monitor,f.getEditor());
        this.owner.messageInput.setEnabled(false);
        this.owner.messageInput.setSuggestionSource(suggestionSource);
        MessageInput input = this.owner.messageInput;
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
            owner.history.setMessageSilently(owner.messageInput.getText());
        });
        return f.getRoot();
    }

    @Override
    protected Set getSelectedValues() {
        return Collections.singleton(((EditableMessageInput)this.owner.messageInput).getValue());
    }
}
