/*
 * Dialog for editing a pull request's title and description and its assignees. createContent fills
 * the description editor from the request's versions, joining diverged versions under headers, and
 * fills the assignee field with a comma-separated list. Both editors are registered and validated
 * through checkEditor. okPressed captures the description text and the warnings from parsing the
 * assignees; getDescription and getWarnings expose these captured values, so they hold data only
 * after OK.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditPullRequestDialog extends ValidatedMessageDialog implements LoginInput {
    private final PullRequest pullRequest;
    private final Account account;

    /**
     * Warnings returned by parsing the assignee field in okPressed; getWarnings hands out only a
     * read-only view.
     */
    private final List warnings = new ArrayList();

    private TitleDescriptionEditor descriptionEditor;
    private LabeledTextField assigneeEditor;

    /**
     * Assigned only in okPressed, so it is null until OK has been pressed.
     */
    private String description;

    public EditPullRequestDialog(@NotNull PullRequest pullRequest, @Nullable Account account, @NotNull TaskRunner context, @NotNull CertificateStore certificates) {
        super(268437616, "Edit Pull Request", "Edit pull request description and assignee.", certificates);
        this.pullRequest = pullRequest;
        this.account = account;

        this.setTitle("Edit Pull Request");
        this.getButtons().setOkLabel("Edit");

        this.setHelpId("review.createPullRequest", 500, context);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {

        Composite panel = SwtUtils.createComposite(parent);

        // The details note is shown whenever there is more than one version, because the editor
        // will then hold their combined text.
        if (pullRequest.getVersions().size() > 1)
            this.setDetails("There are multiple, diverged versions of the Pull Request. Check and correct description and warnings.");

        this.descriptionEditor = new TitleDescriptionEditor("Title and Description", true, panel);
        this.descriptionEditor.setPreferredSize(new Point(300, 75));

        List versions = pullRequest.getVersions();
        PullRequest version;
        // With exactly one version its text is shown unchanged. Otherwise each text follows a "---
        // header ---" line and versions are separated by a newline, so versions A and B with
        // headers hA and hB give "--- hA ---\nA\n--- hB ---\nB". With no versions the loop never
        // runs and the editor gets an empty string.
        if (versions.size() == 1) {
            version = (PullRequest) versions.iterator().next();
            this.descriptionEditor.setText(version.getText());
        } else {
            StringBuilder text = new StringBuilder();
            Iterator versionIterator = versions.iterator();

            // several diverged versions: concatenate their texts, each under its own header
            while (versionIterator.hasNext()) {
                version = (PullRequest) versionIterator.next();
                ReviewSummary summary = ReviewSummary.of(version);
                text.append("--- ").append(summary.getHeader()).append(" ---\n").append(version.getText());
                if (versionIterator.hasNext()) {
                    text.append("\n");
                }
            }

            this.descriptionEditor.setText(text.toString());
        }

        this.assigneeEditor = AssigneeEditors.create(this.account, panel);

        StringBuilder assignees = new StringBuilder();
        Iterator assigneeIterator = this.pullRequest.getAssignees().iterator();

        while (assigneeIterator.hasNext()) {
            String assignee = (String) assigneeIterator.next();
            // Without an account no lookup happens and each name is shown as stored; a known user
            // with aliases is shown by the first alias, so assignees u1 (alias a1) and u2
            // (unknown) give "a1, u2".
            AccountUser user = this.account != null ? this.account.findUser(assignee) : null;
            if (user != null && user.getAliases().size() > 0) {
                assignee = user.getAliases().get(0);
            }

            assignees.append(assignee);
            if (assigneeIterator.hasNext()) {
                assignees.append(", ");
            }
        }

        this.assigneeEditor.setText(assignees.toString());
        this.getRegistrar().register(this.descriptionEditor, this);
        this.getRegistrar().register(this.assigneeEditor, this);
        // Both editors share one validator, which leads to checkEditor for whichever editor
        // changed.
        this.descriptionEditor.setValidator(this.validator);
        this.assigneeEditor.setValidator(this.validator);

        GridLayoutBuilder layout = GridLayoutBuilder.of(panel);
        layout.reset();
        layout.columns();
        layout.addSpacing();
        layout.add(this.descriptionEditor.getContent(), layout.rowStart(), 0, 1, 3, true, true, true, false);
        layout.nextRow();
        layout.add(this.descriptionEditor.getLabel(), layout.rowStart(), 0, 1, 3);
        layout.nextRow();
        layout.add(this.assigneeEditor, layout.rowStart(), 0);

        return panel;
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        // The description fails validation only when its text is null. The assignee field fails
        // only when AssigneeEditors.parse throws ValidationException, and its result is discarded
        // here.
        if (editor == this.descriptionEditor) {
            if (this.descriptionEditor.getText() == null) {
                throw new ValidationException();
            }
        } else if (editor == this.assigneeEditor) {
            AssigneeEditors.parse(this.assigneeEditor.getValue(), this.account);
        }

    }

    @Override
    protected void okPressed() {
        // The assignee field is parsed again to collect its warnings. A ValidationException here
        // is rethrown as ApiException, so super.okPressed is not reached.
        this.description = Assertions.notNull(this.descriptionEditor.getText());

        try {
            this.warnings.addAll(AssigneeEditors.parse(this.assigneeEditor.getValue(), this.account));
        } catch (ValidationException ex) {
            throw new ApiException(ex);
        }

        super.okPressed();
    }

    @Override
    protected void load() {
        // Only the description editor is reset; the assignee field keeps its current text.
        this.descriptionEditor.reset();
    }

    @NotNull
    public String getDescription() {
        return this.description;
    }

    @NotNull
    public List getWarnings() {
        return Collections.unmodifiableList(this.warnings);
    }
}
