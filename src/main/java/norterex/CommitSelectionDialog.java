/*
 * Dialog that offers commits as radio buttons and records which one the user confirms.
 * createContents builds one radio row per commit that has an id, preselects the first row and caps
 * the list at ten rows followed by an ellipsis. onOk maps the checked radio back to its commit by
 * walking the commits in the same order, and getSelectedCommit hands that commit out afterwards.
 * The commits list and the rows list line up only over commits that have an id.
 */
package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitSelectionDialog extends BaseDialog {
    private final List commits;
    private final RowCollector settings;
    /**
     * Radio editors in display order, one per shown commit with an id; onOk indexes it in step
     * with the id-bearing entries of commits.
     */
    private final List rows;

    /**
     * Stays null until onOk finds a checked row.
     */
    private CommitItem selected;

    public CommitSelectionDialog(@NotNull List commits, @NotNull RowCollector settings, @NotNull CertificateStore store) {
        super(268437616, store);
        if (commits == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        } else if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        } else {
            this.commits = commits;
            this.settings = settings;
            this.rows = new ArrayList();
            this.setTitle("Select Commit");
            this.getButtons().setOkText("Select");
        }
    }

    @Override
    @NotNull
    protected Control createContents(@NotNull Composite panel) {
        if (panel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            Composite content = SwtUtils.createInnerComposite(panel);
            GridLayoutBuilder builder = GridLayoutBuilder.of(content);
            builder.noMargins();
            builder.newRow();
            builder.fillX();
            RadioGroup group = new RadioGroup();
            // Passed to builder.add for each row and stepped by 2, so it also counts shown rows:
            // ten rows bring it to 20.
            int item = 0;

            Iterator iter = this.commits.iterator();

            while (iter.hasNext()) {
                CommitItem commitItem = (CommitItem) iter.next();
                StringBuilder buf = new StringBuilder();
                GitObjectId commitId = commitItem.getId();
                // A commit without an id gets no radio row, so onOk must skip it too to keep
                // indexes aligned.
                if (commitId == null) {
                    buf.append(Assertions.notNull(commitItem.getLabel()));
                } else {
                    // Each known part (date, subject, author) is appended with a trailing " - ",
                    // and the formatted id always ends the label; for example, date and subject
                    // present with a null author gives "date - subject - id".
                    Date date = commitItem.getDate();
                    if (date != null) {
                        buf.append(settings.getFormats().getDateFormat().format(date));
                        buf.append(" - ");
                    }

                    String subject = commitItem.getSubject();
                    if (subject != null) {
                        buf.append(subject);
                        buf.append(" - ");
                    }

                    String author = commitItem.getAuthor();
                    if (author != null) {
                        buf.append(Encoding.sanitize(author));
                        buf.append(" - ");
                    }

                    buf.append(FormatUtil.formatId(commitId));
                    RadioEditor option = new RadioEditor(buf.toString(), group, content);
                    this.rows.add(option);
                    // Preselects the first row, so confirming without touching the dialog picks
                    // the first commit that has an id.
                    if (item == 0) {
                        option.select();
                    }

                    builder.newRow();
                    builder.fillX();
                    builder.add(option.getControl(), item, 0);
                    item += 2;
                    // After the tenth row, if more commits remain, an ellipsis label is added and
                    // the loop stops; exactly ten commits produce no ellipsis.
                    if (item >= 20 && iter.hasNext()) {
                        builder.newRow();
                        builder.fillX();
                        builder.add(SwtUtils.createLabel("...", 0, content), item, 0);
                        break;
                    }
                }
            }

            return content;
        }
    }

    @Override
    protected void onOk() {
        // row advances only for commits with an id, mirroring createContents; the loop ends once
        // every shown row is checked, so commits beyond the ten shown are never considered.
        int row = 0;
        for (int i = 0; i < commits.size() && row < rows.size(); ++i) {
            CommitItem candidate = (CommitItem) commits.get(i);
            if (candidate.getId() == null) {
                continue;
            }
            if (((RadioEditor) rows.get(row++)).isSelected()) {
                selected = candidate;
                break;
            }
        }

        // With no checked row, a warning is shown instead of calling super.onOk.
        if (selected == null) {
            Dialogs.showAsyncWarning(this.getTitle(), "No commit selected.", "Please select a commit.", false, this.getActionContext());
        } else {
            super.onOk();
        }

    }

    @NotNull
    public CommitItem getSelectedCommit() {
        CommitItem selected = this.selected;
        // Callers must ask only after a successful onOk; before that it throws
        // IllegalStateException.
        if (selected == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return selected;
        }
    }
}
