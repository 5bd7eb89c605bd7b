package norterex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The blame pane: each line of the blamed file with the commit, author and date that last changed it.
public final class BlamePane extends BlameTextPane implements SelectionPane {
    private final List<ChangeListener> changeListeners = new ArrayList<>();
    @Nullable
    private BlameModel model;
    @Nullable
    private List lines;
    private boolean highlightBlame;

    private BlamePane(@NotNull Composite parent, @NotNull BlameColors palette) {
        super(parent, palette);
        text.addLineBackgroundListener(event -> {
            BlameCommitRef selected = selectedCommit();
            BlameLine entry = entryAt(text.getLineAtOffset(event.lineOffset));
            if (highlightBlame && selected != null && entry != null && entry.getCommit() == selected) {
                event.lineBackground = palette.getHighlight();
            }
        });
        text.addCaretListener(event -> text.redraw());
    }

    @NotNull
    public static BlamePane create(@NotNull Composite parent, @NotNull BlameColors palette, @NotNull RowCollector rows,
                                   @NotNull ResourceManager resources) {
        return new BlamePane(parent, palette);
    }

    public void setHighlightBlame(boolean highlightBlame) {
        this.highlightBlame = highlightBlame;
        text.redraw();
    }

    public void setContextMenuContributor(@NotNull MenuContributor contributor) {
        Menu menu = new Menu(text);
        menu.addListener(SWT.Show, event -> {
            for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
                item.dispose();
            }
            ContextMenu contextMenu = new ContextMenu();
            contributor.contribute(contextMenu, getSelectedCommits());
            contextMenu.fill(menu);
        });
        text.setMenu(menu);
    }

    // the pane has no header of its own; its rows' commit columns use the context menu
    public void setHeaderMenuContributor(@NotNull MenuContributor contributor) {
        if (text.getMenu() == null) {
            setContextMenuContributor(contributor);
        }
    }

    // shows the file's name and revision as the pane's tool tip
    public void refreshTitle() {
        FileRevision revision = model != null ? model.getLineInfo() : null;
        text.setToolTipText(revision != null ? revision.getPath().getLeaf().getPath() + " @ "
                + FormatUtil.abbreviate(revision.getPath().getLeaf().getObjectId()) : null);
    }

    public void update(@NotNull BlameModel model) {
        this.model = model;
        List lines = model.getLines();
        if (lines == this.lines) {
            Integer line = model.getSelection().getIndex();  // a line selected elsewhere (the Log perspective's table)
            if (line != null && line >= 0 && line < text.getLineCount() && line != getSelectedIndex()) {
                text.setCaretOffset(text.getOffsetAtLine(line));
            }
            return;
        }
        this.lines = lines;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<String> rows = new ArrayList<>();
        if (lines != null) {
            for (Object line : lines) {
                BlameEntry entry = (BlameEntry) line;
                BlameCommit commit = entry.getCommit();
                String author = commit.getAuthor();
                author = author.length() > 16 ? author.substring(0, 16) : author;
                rows.add(String.format("%s %-16s %s | %s", FormatUtil.abbreviate(commit.getCommitId()), author,
                        format.format(commit.getDate()), entry.getText()));
            }
        }
        setRows(rows);
        Integer selected = model.getSelection().getIndex();
        if (selected != null && selected >= 0 && selected < text.getLineCount()) {  // --blame FILE:0 gives -1
            text.setCaretOffset(text.getOffsetAtLine(selected));
        }
        refreshTitle();
        for (ChangeListener listener : changeListeners) {
            listener.notifyChanged(this);
        }
    }

    @Nullable
    @Override
    protected BlameLine entryAt(int row) {
        return lines != null && row >= 0 && row < lines.size() ? (BlameLine) lines.get(row) : null;
    }

    @Nullable
    @Override
    protected RevisionText revisionOf(@NotNull BlameLine line) {
        return revisionIn(model, line);
    }

    @Nullable
    private BlameCommitRef selectedCommit() {
        BlameLine entry = isLineSelected() ? entryAt(getSelectedIndex()) : null;
        return entry != null ? entry.getCommit() : null;
    }

    // not while the pane still shows the blame of the revision navigated away from (its caret is no line of the new one)
    public boolean isLineSelected() {
        return lines != null && !lines.isEmpty() && (model == null || model.getLineInfo() == model.getRevision());
    }

    // the row of the caret
    public int getSelectedIndex() {
        return text.getLineAtOffset(text.getCaretOffset());
    }

    // the file line shown in the row (the pane shows every line in order)
    public int lineAt(int row) {
        return row;
    }

    // the number of selected rows (the caret's row when nothing is selected)
    public int getSelectionCount() {
        if (!isLineSelected()) {
            return 0;
        }
        org.eclipse.swt.graphics.Point range = text.getSelection();
        return text.getLineAtOffset(Math.max(range.x, range.y - 1)) - text.getLineAtOffset(range.x) + 1;
    }

    // the commits of the selected rows, in row order
    @NotNull
    public List<BlameCommit> getSelectedCommits() {
        Set<BlameCommit> commits = new LinkedHashSet<>();
        org.eclipse.swt.graphics.Point range = text.getSelection();
        // a selection of whole rows ends at the start of the row below: that row is not selected
        for (int row = text.getLineAtOffset(range.x); row <= text.getLineAtOffset(Math.max(range.x, range.y - 1)); row++) {
            BlameLine entry = entryAt(row);
            if (entry != null) {
                commits.add((BlameCommit) entry.getCommit());
            }
        }
        return new ArrayList<>(commits);
    }

    @NotNull
    public StyledText getTable() {
        return text;
    }

    public void addSelectionListener(@NotNull RangeSelectionListener listener) {
        text.addCaretListener(event -> {
            org.eclipse.swt.graphics.Point range = text.getSelection();
            int end = text.getCharCount();  // while new text is set, the selection is still that of the old one
            listener.selectionChanged(text.getLineAtOffset(Math.min(range.x, end)), text.getLineAtOffset(Math.min(range.y, end)));
        });
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    @Override
    public void addResizeListener(BiConsumer<Integer, Integer> listener) {
        text.addListener(SWT.Resize, event -> listener.accept(text.getSize().x, text.getSize().y));
    }

    @Override
    public OriginSelection getSelection() {
        return model != null ? new OriginSelection(model.getSelected(), model.getSelectedFile()) : new OriginSelection(null, null);
    }

    @Override
    public void setSelection(OriginSelection selection, boolean notify) {
        if (model == null) {
            return;
        }
        // the model tells its listeners in one go after both changes
        model.beginUpdate();
        model.setSelectedCandidate(selection.getCandidate());
        model.setSelectedFile(selection.getFile());
        model.endUpdate();
    }

    @Override
    public void scrollToSelection() {
        text.showSelection();
    }
}
