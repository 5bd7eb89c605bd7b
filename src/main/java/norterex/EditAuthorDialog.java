/*
 * Dialog that collects a new commit author name and e-mail through an AuthorPanel, filling the
 * panel from the given pair when one is supplied. The author field is replaced with the panel's
 * pair only when input is saved, so getAuthor returns the value given at construction until then.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditAuthorDialog extends ValidatedMessageDialog {

    private final AuthorPanel authorPanel = new AuthorPanel();

    private BlockResult author;

    public EditAuthorDialog(
        @Nullable BlockResult author,
        @NotNull CertificateStore defaultThreadInfo,
        TaskRunner taskRunner
    ) {
        super(
            268437616, "Edit commit author",
            "Enter the new commit author and its e-mail address.",
            null, defaultThreadInfo);

        this.author = author;

        setTitle("Edit Author");
        getButtonBar().setOkLabel("Set Author");

        restoreBounds("editAuthor", 300, 100, taskRunner);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Control control = authorPanel.createControl(getRegistrar(), parent);
        if (author != null) {
            // The pair's first element fills the name and the second the e-mail; both are cast to
            // String.
            authorPanel.setAuthor((String) author.getFirst(), (String) author.getSecond());
        }
        return control;
    }

    @Override
    protected void saveInput() {
        // Captures the edited pair before the base save runs, so getAuthor reflects the panel
        // afterwards.
        author = authorPanel.getAuthor();
        super.saveInput();
    }

    @NotNull
    public BlockResult getAuthor() {
        return this.author;
    }
}
