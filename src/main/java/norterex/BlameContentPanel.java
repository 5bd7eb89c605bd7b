/*
 * Shows, in a read-only wrapping text widget, the details of the commit that a selected blame line
 * comes from. setCommit stores the commit and redraws from the model held since construction.
 * update rebuilds the whole text from the given model and the stored commit. It does nothing
 * before createControl has built the widget or after the widget is disposed.
 */
package norterex;

import java.text.DateFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The details of the commit the selected blame line comes from: id, author, date and message.
public final class BlameContentPanel {
    @NotNull
    private final BlameModel model;
    private StyledText text;
    @Nullable
    private CommitDescriptor commit;

    public BlameContentPanel(@NotNull BlameModel model, @NotNull MessageSource messages, @NotNull ThemeSource settings,
                             @NotNull ListenerList notifier) {
        this.model = model;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        // A read-only text needs no caret, so none is drawn.
        text.setCaret(null);
        update(model);
        return text;
    }

    // the commit read for the selected line, null when no line is selected
    public void setCommit(@Nullable CommitDescriptor commit) {
        this.commit = commit;
        update(model);
    }

    public void update(@NotNull BlameModel model) {
        if (text == null || text.isDisposed()) {
            return;
        }
        RichText details = new RichText();
        // With no blame lines the "no file" message wins even if a commit is set; with lines but
        // no commit, the user is asked to select a line.
        if (commit == null || model.getLines() == null) {
            details.append(model.getLines() == null ? "No file blamed yet." : "Select a line to see its commit.");
        } else {
            details.appendBold("Commit " + commit.getName());
            details.newLines(1);
            // The date uses the default locale's date-time format.
            details.append(commit.getAuthorName() + " <" + commit.getAuthorEmail() + ">, "
                    + DateFormat.getDateTimeInstance().format(commit.getDate()));
            details.newLines(2);
            details.append(commit.getMessage());
        }
        details.applyTo(text);
    }
}
