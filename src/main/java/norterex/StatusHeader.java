package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The header above a pane of the blame window: a status text the subclass computes, and on the right the
// summary and encoding of what the pane shows (the computed pair); the sink refreshes it.
public abstract class StatusHeader {
    @NotNull
    protected final RowCollector collector;
    @NotNull
    private final String emptyText;
    private StyledText text;
    private Label summary;
    private boolean busy;

    protected StatusHeader(@NotNull CommitStore contents, @NotNull RowCollector collector, @NotNull StatusSink sink,
                           @NotNull String emptyText) {
        this.collector = collector;
        this.emptyText = emptyText;
        sink.addHeader(this);
    }

    // the status of what the pane shows; null when it did not change since the last call (unless forced)
    @Nullable
    protected abstract BlockResult computeStatus(@NotNull RichText status, boolean force);

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = layout.marginWidth = 2;
        composite.setLayout(layout);
        text = createTitle(composite);
        text.setText(emptyText);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        summary = new Label(composite, SWT.RIGHT);
        summary.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        refresh(true);
        return composite;
    }

    // recomputes the status; true when the shown text changed
    public boolean refresh(boolean force) {
        if (text == null || text.isDisposed()) {
            return false;
        }
        RichText status = new RichText();
        BlockResult result = computeStatus(status, force);
        if (result == null) {
            return false;
        }
        if (busy) {
            status.appendEmphasis(" (computing...)");
        }
        status.applyTo(text);
        Object first = result.getFirst();
        Object second = result.getSecond();
        summary.setText((first != null ? first : "") + (second != null ? "  [" + second + "]" : ""));
        summary.getParent().layout(true);
        return true;
    }

    public void setBusy(boolean busy) {
        if (this.busy != busy) {
            this.busy = busy;
            refresh(true);
        }
    }

    // the read-only, borderless text a pane's title is shown in
    @NotNull
    public static StyledText createTitle(@NotNull Composite parent) {
        StyledText title = new StyledText(parent, SWT.READ_ONLY | SWT.SINGLE);
        title.setBackground(parent.getBackground());
        title.setCaret(null);
        return title;
    }

    // the file, the commit and the files the commit changed
    protected final void appendDetails(@Nullable RepoPath path, @Nullable GitObjectId commit, @Nullable List files,
                                       @NotNull RichText status) {
        if (path == null || commit == null) {
            status.append(emptyText);
            return;
        }
        status.appendBold(path.getPath());
        status.append(" at " + FormatUtil.abbreviate(commit));
        if (files != null) {
            status.append(" (" + files.size() + (files.size() == 1 ? " file" : " files") + " changed)");
        }
    }
}
