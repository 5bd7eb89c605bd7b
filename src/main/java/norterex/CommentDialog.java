/*
 * A modal dialog that asks for a Markdown comment and, when more than one repository is offered,
 * for the repository to post it to. The constructor copies the repository list and preselects its
 * first entry. createContent builds the combo only for two or more repositories, then the editor
 * with its preview. finish copies the editor text and the combo choice into fields before the
 * dialog closes, so getText and getSelectedRepository give the values entered. The OK button stays
 * disabled while the text is blank.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.sc.markdown.MarkdownViewer;

// Asks for the text of a hosting comment (Markdown, with its preview) and, if there are several, the repository to post it to.
// The OK action (or callback) runs once the dialog is closed with OK; it reads the selection and text from here.
public class CommentDialog extends BaseDialog {
    private final List repositories;
    private Combo repositoryCombo;
    private MarkdownViewer editor;
    @Nullable
    private Object selectedRepository;
    private String text = "";

    protected CommentDialog(@NotNull List repositories, @NotNull String title, @NotNull CertificateStore parent) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, parent);
        // The copy keeps the combo's indices in step with this list even if the caller's list
        // changes.
        this.repositories = new ArrayList(repositories);
        // An empty list leaves no selection; a single repository is used without showing a combo.
        this.selectedRepository = repositories.isEmpty() ? null : repositories.get(0);
        setTitle(title);
    }

    @NotNull
    public static CommentDialog create(@NotNull List repositories, @NotNull String providerName, @NotNull CertificateStore parent, @NotNull CertificateStore store) {
        // The title is built from the provider name, e.g. "Example" gives "Add Example Comment".
        return new CommentDialog(repositories, "Add " + providerName + " Comment", parent);
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(2, false));
        if (repositories.size() > 1) {
            new Label(panel, SWT.NONE).setText("Repository:");
            repositoryCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
            for (Object repository : repositories) {
                repositoryCombo.add(repository.toString());
            }
            // indexOf gives -1 when the selection is not in the list, and Math.max then falls back
            // to the first entry.
            repositoryCombo.select(Math.max(0, repositories.indexOf(selectedRepository)));
            repositoryCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        editor = new MarkdownViewer();
        Control content = editor.createControl(panel, "Comment:");
        // Shows any text given through setText before the controls existed.
        editor.setText(text);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // the OK button follows the text
        editor.attachTo((item, check) -> item.addListener(changed -> updateOk()), changed -> { });
        editor.refresh();  // the preview of the text given
        return panel;
    }

    @Override
    protected void onShown() {
        updateOk();
    }

    private void updateOk() {
        if (getOkButton() != null && !getOkButton().isDisposed()) {
            // Whitespace-only text keeps OK disabled, just as empty text does.
            getOkButton().setEnabled(editor.getText() != null && !editor.getText().trim().isEmpty());
        }
    }

    @Override
    protected void finish() {
        text = editor.getText() != null ? editor.getText() : "";
        // The combo is null when there are fewer than two repositories, so the preselected one is
        // kept.
        if (repositoryCombo != null && repositoryCombo.getSelectionIndex() >= 0) {
            selectedRepository = repositories.get(repositoryCombo.getSelectionIndex());
        }
        // The fields are set before the base class finishes, so they already hold the entered
        // values when the dialog closes.
        super.finish();
    }

    // shows the dialog; the action runs when it is closed with OK
    public void setOkAction(@NotNull BackgroundAction action) {
        // Opening the dialog happens here; the action runs only if it is closed with OK.
        show(action);
    }

    @Nullable
    public RepositoryHandle getSelectedRepository() {
        // The list passed in must hold RepositoryHandle objects, or this cast throws.
        return (RepositoryHandle) selectedRepository;
    }

    @NotNull
    public String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        this.text = text == null ? "" : text;
        // Before createContent the editor is null; the text is kept in the field and shown once
        // the editor is built.
        if (editor != null) {
            editor.setText(this.text);
        }
    }
}
