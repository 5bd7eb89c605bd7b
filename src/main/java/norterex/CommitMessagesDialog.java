/*
 * Shows a dialog in which the messages of the commits being rebased can be edited. createContent
 * adds an optional issue-reference hint, then a label and a multi-line field for each entry,
 * prefilled with its message. close copies the field texts on OK. getSteps pairs each entry with
 * the text at the same index, or with its original message if nothing was copied.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Lets the user edit the messages of the commits being rebased (e.g. to add issue ids); getSteps() gives the rebase steps.
public final class CommitMessagesDialog extends ConfirmDialog2 {
    private final List entries;
    @Nullable
    private final BugtraqConfig bugtraqConfig;
    /**
     * Filled by createContent in the order of entries, so field i belongs to entry i.
     */
    private final List<Text> fields = new ArrayList<>();
    /**
     * Filled in close before super.close runs, so getSteps reads plain strings and no widgets. It
     * stays empty until the dialog is confirmed.
     */
    private final List<String> messages = new ArrayList<>();

    // entries: the RebaseTodoEntry items of the rebase
    public CommitMessagesDialog(@NotNull List entries, @Nullable BugtraqConfig bugtraqConfig, @NotNull EntryKind bugtraqSource,
                                @NotNull UiContext uiContext, @NotNull CertificateStore owner) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, owner);
        this.entries = entries;
        this.bugtraqConfig = bugtraqConfig;
        setTitle("Edit Commit Messages");
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite content = SwtUtils.createComposite(parent);
        GridLayoutBuilder layout = GridLayoutBuilder.create(content);
        // One scaled width for the hint and every field; a scale factor of 2, for example, gives
        // 1000.
        int width = 500 * Clipboard.getScaleFactor(parent);
        // The hint appears only when the configuration has a message to show.
        if (bugtraqConfig != null && bugtraqConfig.getMessage() != null) {
            Label hint = LabelFactory.createWrappingLabel("Issue reference: " + bugtraqConfig.getMessage(), content.getFont(), width, content);
            layout.add(hint, layout.rowStart(), 0);
            layout.nextRow();
        }
        for (Object item : entries) {
            RebaseTodoEntry entry = (RebaseTodoEntry) item;
            Label label = SwtUtils.createLabel(content);
            label.setText(entry.commit.getName());
            layout.add(label, layout.rowStart(), 0);
            layout.nextRow();
            Text field = new Text(content, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
            field.setText(StringUtil.nullToEmpty(entry.info.getMessage()));
            // Height is four text lines of the field's own line height.
            ControlSizes.setSize(field, new org.eclipse.swt.graphics.Point(width, 4 * Clipboard.getLineHeight(field)));
            fields.add(field);
            layout.add(field, layout.rowStart(), 0);
            layout.nextGroupRow();
        }
        return content;
    }

    @Override
    public void close(int option) {
        // Any other option leaves messages as it was, so the original messages are used.
        if (option == OK) {
            messages.clear();
            for (Text field : fields) {
                messages.add(field.getText());
            }
        }
        super.close(option);
    }

    // one step per commit: pick it with the edited message
    @NotNull
    public List getSteps() {
        List steps = new ArrayList();
        for (int i = 0; i < entries.size(); i++) {
            RebaseTodoEntry entry = (RebaseTodoEntry) entries.get(i);
            // Before OK, or after a cancel, messages is empty and every step keeps the entry's
            // original message. After OK with three entries, all three edited texts are used.
            String message = i < messages.size() ? messages.get(i) : entry.info.getMessage();
            steps.add(new RebaseStep() {
                @Override
                @NotNull
                public List getCommits() {
                    // Each step covers exactly one commit, the entry's own.
                    return List.of(entry.commit);
                }

                @Override
                public String getMessage() {
                    return message;
                }

                @Override
                public boolean isEdit() {
                    return false;
                }
            });
        }
        return steps;
    }
}
