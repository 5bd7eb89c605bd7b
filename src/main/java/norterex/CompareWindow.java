/*
 * Shows two compare inputs side by side in an editable window and keeps their difference blocks
 * current. The constructor builds the shell, a sash of two linked panes, a hidden find box and the
 * menus, then hands itself to a ComparePerspective, which calls back through the CompareView,
 * FileActions and DiffInput methods. Each text change is recorded for undo and restarts the block
 * computation on ClientGlobals.EXECUTOR; onBlocksBuilt brings the result back into blocks.
 * Transfers and navigation act on the block at the caret of the focused pane.
 */
package norterex;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A compare window: the two sides of a file compare in linked panes, with the ComparePerspective's tool bar and
// actions; the difference blocks are computed again in the background (CompareBlockBuilder) after each edit.
public final class CompareWindow implements CompareView, FileActions, DiffInput, SourceA {
    private final Shell shell;
    private final CompareInput leftInput;
    private final CompareInput rightInput;
    private final CompareSettings settings;
    private final SashForm sash;
    private final LinkedDiffPane left;
    private final LinkedDiffPane right;
    private final Text findText;
    /**
     * Edits as ExtendedModify reports them: start, length of the new text and the text it
     * replaced, so replacing that range by the replaced text reverses the edit. Both panes share
     * the stack, so undo reverts the latest edit in either pane.
     */
    private final Deque<Edit> undoStack = new ArrayDeque<>();
    private final Deque<Edit> redoStack = new ArrayDeque<>();
    /**
     * Held in one field because a method reference yields a new object each time it is evaluated;
     * removeListener on dispose needs this same instance.
     */
    private final Runnable optionListener = this::refresh;
    // where the edits of an undo or redo go (null: a new edit)
    private Deque<Edit> recordInto;
    /**
     * Starts as the right pane, so caret actions work on it before either pane takes focus.
     */
    private LinkedDiffPane focused;
    /**
     * Replaced as a whole by onBlocksBuilt, never changed in place; it starts empty, so caret and
     * navigation actions find nothing before the first result.
     */
    private volatile List<DiffRange> blocks = new ArrayList<>();
    /**
     * the block gotoDiff moved to last, used to step among blocks that start on one line
     */
    private DiffRange shownBlock;
    /**
     * token of the computation running now; computeBlocks cancels it before storing a new one
     */
    private FlagCancellation computation = new FlagCancellation();
    // the text each side was shown with: only a side edited since is offered for saving (its file may have changed since)
    private final java.util.Map<CompareInput, String> shown = new java.util.HashMap<>();

    private record Edit(StyledText text, int start, int length, String replaced) {
    }

    public CompareWindow(@NotNull CompareInput leftInput, @NotNull CompareInput rightInput, @NotNull String title,
                         @NotNull CompareSettings settings, @NotNull CertificateStore parent) {
        this.leftInput = leftInput;
        this.rightInput = rightInput;
        this.settings = settings;
        shell = new Shell(parent.getWindow(), SWT.SHELL_TRIM);
        shell.setText(title);
        shell.setLayout(new GridLayout());
        sash = new SashForm(shell, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        left = createPane(leftInput, true);
        right = createPane(rightInput, false);
        left.link(right);
        focused = right;
        findText = new Text(shell, SWT.SEARCH | SWT.ICON_CANCEL);
        GridData findData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
        // exclude keeps the hidden find box from taking a grid row until find clears it.
        findData.exclude = true;
        findText.setLayoutData(findData);
        findText.setVisible(false);
        findText.addListener(SWT.DefaultSelection, e -> findNext());

        CertificateStore window = new CertificateStore(shell);
        ShortcutRegistry keys = new ShortcutRegistry();
        // copy, select all, find and the take items, with their shortcuts (Ctrl+F, F3 ...)
        MenuStructure edit = DiffActions.createToolbar("Edit", true, keys);
        MenuStructure changes = new MenuStructure(MenuTitles.getChangeTitle());
        DiffActions.addNavigationItems(keys, changes);
        // the layout, ignore whitespace/case and display options its perspective registers
        MenuStructure view = new MenuStructure(MenuTitles.getViewTitle());
        DiffActions.addViewItems(view, keys);
        ComparePerspective perspective = new ComparePerspective(this, window, () -> settings, (file, focus) -> Program.launch(file.getAbsolutePath()),
                this, new ComparePerspectiveActions("compare", leftInput.getTitle() + " - " + rightInput.getTitle()), keys, () -> window,
                new WindowTaskRunner(window.getSettings(), window));
        Control toolbar = perspective.createControl(shell);
        // The tool bar is created after the sash, so as a direct child of the shell it would be
        // laid out below it; it gets a top row and is moved above the sash. Placed elsewhere by
        // the perspective, it is left alone.
        if (toolbar.getParent() == shell) {
            toolbar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            toolbar.moveAbove(sash);
        }
        shell.layout(true, true);
        perspective.setInput(this);
        // the menus give the actions their keyboard shortcuts, the user's (Edit > Customize) before the defaults
        KeymapEditor shortcuts = new KeymapEditor(AppGlobals.getAppSettings() != null ? AppGlobals.getAppSettings().getKeymap() : new KeyStrokeMapping(), keys);
        for (Object key : perspective.getLookup().getActionIds()) {
            shortcuts.applyShortcut(perspective.getLookup().getAction((ActionKey) key));
        }
        MenuTree menus = new MenuTree();
        menus.add(edit);
        menus.add(changes);
        menus.add(view);
        menus.install(perspective.getLookup(), null, shell);

        // A change of the line-number option calls refresh, which redraws both panes and computes
        // the blocks again.
        settings.getViewerOptions().getShowLineNumbers().addListener(optionListener);
        shell.addListener(SWT.Close, e -> saveEdits());
        // closing the window it belongs to closes this one without its Close: the edits are offered for saving first
        org.eclipse.swt.widgets.Listener ownerClosing = e -> saveEdits();
        Shell owner = (Shell) shell.getParent();
        if (owner != null) {
            owner.addListener(SWT.Close, ownerClosing);
        }
        // On dispose: remove the owner's Close listener while the owner still exists, cancel the
        // running computation and detach the option listener from the settings.
        shell.addDisposeListener(e -> {
            if (owner != null && !owner.isDisposed()) {
                owner.removeListener(SWT.Close, ownerClosing);
            }
            computation.setCancelled(true);
            settings.getViewerOptions().getShowLineNumbers().removeListener(optionListener);
        });
        shell.setSize(1000, 700);
        shell.open();
        // The first computation starts once the shell is open; later ones follow each edit.
        computeBlocks();
    }

    private LinkedDiffPane createPane(CompareInput input, boolean isLeft) {
        Composite box = new Composite(sash, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        box.setLayout(layout);
        // Each pane sits in its own box below a label with the input's title, and is editable when
        // its input is.
        new Label(box, SWT.NONE).setText(input.getTitle());
        LinkedDiffPane pane = new LinkedDiffPane(new PaneContext(box, isLeft, input.isEditable()), settings.getViewerOptions());
        pane.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // A reference to isSelected rather than its current value, so the pane sees later toggles
        // of the option.
        pane.scrollsAlong = settings.getSynchronizeScrollingOption()::isSelected;
        pane.setText(input.getText());
        StyledText text = text(pane);
        // Taken from the widget after setText, so saveEdits compares widget text with widget text.
        shown.put(input, text.getText());
        // With recordInto null the edit comes from the user: it goes on the undo stack and empties
        // the redo stack. During replay it is the inverse edit and goes on the stack replay chose.
        // Either way the blocks are computed again.
        text.addExtendedModifyListener(e -> {
            Edit edit = new Edit(text, e.start, e.length, e.replacedText);
            if (recordInto != null) {
                recordInto.push(edit);
            } else {
                undoStack.push(edit);
                redoStack.clear();
            }
            computeBlocks();
        });
        // Tracks the pane that last took focus; copy, cut, paste, search and the caret actions use
        // it.
        text.addListener(SWT.FocusIn, e -> focused = pane);
        return pane;
    }

    private void computeBlocks() {
        // The old computation is cancelled before the new token is stored, so an older builder is
        // told to stop.
        computation.setCancelled(true);
        FlagCancellation token = new FlagCancellation();
        computation = token;
        // Only the whitespace mode comes from the settings; the other preferences are fixed here.
        ComparePreferences preferences = new ComparePreferences(settings.getWhitespaceMode(), false, false, WhitespaceOptions.STANDARD, new LineOptions(true, false));
        // Read once, so a computation keeps the ignore-case value it started with.
        boolean ignoreCase = settings.getIgnoreCaseOption().isSelected();
        CompareBlockBuilder builder = new CompareBlockBuilder(this, this, preferences.toDiffOptions(), new BlockMatcher(), true, preferences.getLineOptions()) {
            // View > Ignore Case Changes: the lines compared in lower case
            @Override
            protected BlockHolder createHolder(@NotNull Document document, @Nullable Disposable disposable) {
                BlockHolder lines = super.createHolder(document, disposable);
                // Lines are lowered only when a holder exists and ignore case is on; otherwise the
                // builder's lines pass through unchanged.
                return lines == null || !ignoreCase ? lines : new BlockHolder(lower(lines.getLeftLines()), lower(lines.getRightLines()));
            }
        };
        ClientGlobals.EXECUTOR.execute(() -> builder.run(token));
    }

    private static String[] lower(String[] lines) {  // char by char: the marks' offsets stay those of the lines ("\u0130" gives two)
        return java.util.Arrays.stream(lines).map(line -> new String(line.chars().map(Character::toLowerCase).toArray(), 0, line.length())).toArray(String[]::new);
    }

    @Override
    public void onBlocksBuilt(@NotNull List<DiffRange> blocks, @Nullable DiffRange selected, @NotNull BlockChanges changes,
                              @NotNull CompareBlockBuilder builder) {
        // The result is applied through Resolver.asyncExec and dropped when the window is gone or
        // the builder is no longer up to date.
        Resolver.asyncExec(() -> {
            if (shell.isDisposed() || !builder.isUpToDate()) {
                return;
            }
            this.blocks = blocks;
            left.showBlocks(blocks, changes);
            right.showBlocks(blocks, changes);
        });
    }

    // asks whether to save the edited working tree sides
    private void saveEdits() {
        // Runs on this window's Close and on its owner's Close. A side is offered only when its
        // input is editable and its text differs from the text first shown; answering no leaves
        // the input as it was.
        for (CompareInput input : new CompareInput[]{leftInput, rightInput}) {
            String text = text(input == leftInput ? left : right).getText();
            if (input.isEditable() && !text.equals(shown.get(input))
                    && Dialogs.showConfirm(shell.getText(), "Save the changes of " + input.getTitle() + "?", null, null, true, new CertificateStore(shell))) {
                input.setText(text);
            }
        }
    }

    private static StyledText text(DiffPane pane) {
        return (StyledText) pane.getControl();
    }

    private static int start(DiffRange block, boolean isLeft) {
        return isLeft ? block.getLeftStart() : block.getRightStart();
    }

    private static int end(DiffRange block, boolean isLeft) {
        return isLeft ? block.getLeftEnd() : block.getRightEnd();
    }

    private int caretLine(DiffPane pane) {
        StyledText text = text(pane);
        return text.getLineAtOffset(text.getCaretOffset());
    }

    // the block the caret of the focused pane is in
    @Nullable
    private DiffRange caretBlock() {
        boolean isLeft = focused == left;
        int line = caretLine(focused);
        for (int i = blocks.size() - 1; i >= 0; i--) {  // of two blocks side by side, the one holding the line (not the one before it with no line here)
            DiffRange block = blocks.get(i);
            if (line >= start(block, isLeft) && line <= Math.max(start(block, isLeft), end(block, isLeft))) {
                return block;
            }
        }
        DiffRange last = blocks.isEmpty() ? null : blocks.get(blocks.size() - 1);  // lines after a last line without line end: on that line
        return last != null && start(last, isLeft) == line + 1 && line + 1 == text(focused).getLineCount() ? last : null;
    }

    private List<String> blockLines(DiffPane pane, DiffRange block, boolean isLeft) {
        List<String> lines = new ArrayList<>();
        // Inclusive range; a block with no lines on this side (end below start) gives an empty
        // list.
        for (int i = start(block, isLeft); i <= end(block, isLeft); i++) {
            lines.add(text(pane).getLine(i));
        }
        return lines;
    }

    // replaces the block's lines of the pane (if it can be edited)
    private void replaceBlock(DiffPane pane, DiffRange block, boolean isLeft, List<String> lines) {
        StyledText text = text(pane);
        // A read-only pane is left as it is, so a transfer into a side that cannot be edited does
        // nothing.
        if (!text.getEditable()) {
            return;
        }
        int count = text.getLineCount();
        // A block starting past the last line begins at the end of the text, and one reaching the
        // last line ends there.
        int from = start(block, isLeft) < count ? text.getOffsetAtLine(start(block, isLeft)) : text.getCharCount();
        int to = end(block, isLeft) + 1 < count ? text.getOffsetAtLine(end(block, isLeft) + 1) : text.getCharCount();
        StringBuilder replacement = new StringBuilder();
        for (String line : lines) {
            replacement.append(line).append('\n');
        }
        // the last line has no line end (a final line end makes an empty last line): not the end of a line before it
        boolean last = end(block, isLeft) + 1 >= count;
        // E.g. taking [x, y] into a block that reaches the last line turns "x\ny\n" into "x\ny",
        // so no empty line is added. The second test drops one of two trailing line ends when the
        // other side's block reaches its own last line.
        if (last && replacement.length() > 0 || end(block, !isLeft) + 1 == text(pane == left ? right : left).getLineCount() && replacement.toString().endsWith("\n\n")) {
            replacement.setLength(replacement.length() - 1);
            if (last && end(block, isLeft) < start(block, isLeft)) {  // lines put after the last line (not into an empty last line)
                replacement.insert(0, '\n');
            }
        } else if (last && from > 0) {
            from -= text.getTextRange(0, from).endsWith("\r\n") ? 2 : 1;  // the last lines removed: with the line end before them
        }
        // One replaceTextRange call, so the modify listener records the whole replacement as a
        // single undo step.
        text.replaceTextRange(from, to - from, replacement.toString());
    }

    private void replay(Deque<Edit> from, Deque<Edit> into) {
        if (from.isEmpty()) {
            return;
        }
        Edit edit = from.pop();
        // recordInto makes the modify listener push the inverse edit onto the other stack instead
        // of clearing redo; finally resets it even if the replacement throws. The edit goes back
        // to the pane it was made in, not the focused one.
        recordInto = into;
        try {
            edit.text().replaceTextRange(edit.start(), edit.length(), edit.replaced());
        } finally {
            recordInto = null;
        }
    }

    private void search(boolean forward) {
        String pattern = findText.getText();
        // With no pattern yet, the find box is shown instead.
        if (pattern.isEmpty()) {
            find();
            return;
        }
        StyledText text = text(focused);
        String content = text.getText();
        Point selection = text.getSelection();
        // Forward searches from the selection's end, backward from before its start, so the
        // current match is skipped; a miss wraps to the first or last match. Matching is exact and
        // case sensitive.
        int at = forward ? content.indexOf(pattern, selection.y) : content.lastIndexOf(pattern, selection.x - 1);
        if (at < 0) {
            at = forward ? content.indexOf(pattern) : content.lastIndexOf(pattern);
        }
        if (at >= 0) {
            text.setSelection(at, at + pattern.length());
            text.showSelection();
        }
    }

    private static void showLine(DiffPane pane, int line) {
        StyledText text = text(pane);
        int shown = Math.max(0, Math.min(line, text.getLineCount() - 1));
        text.setCaretOffset(text.getOffsetAtLine(shown));
        text.setTopIndex(Math.max(0, shown - 3));
    }

    @Override
    public void refresh() {
        text(left).redraw();
        text(right).redraw();
        computeBlocks();
    }

    @Override
    public void copy() {
        text(focused).copy();
    }

    @Override
    public void selectAll() {
        text(focused).selectAll();
    }

    @Override
    public void find() {
        ((GridData) findText.getLayoutData()).exclude = false;
        findText.setVisible(true);
        shell.layout();
        findText.setFocus();
    }

    @Override
    public void findNext() {
        search(true);
    }

    @Override
    public void findPrevious() {
        search(false);
    }

    @Override
    public void takeChanges(boolean fromLeft, boolean both) {
        DiffRange block = caretBlock();
        if (block == null) {
            return;
        }
        // The source side's lines of the block; with both, the target's own lines follow them, so
        // the target block ends up with both versions, source first.
        List<String> lines = blockLines(fromLeft ? left : right, block, fromLeft);
        if (both) {
            lines.addAll(blockLines(fromLeft ? right : left, block, !fromLeft));
        }
        replaceBlock(fromLeft ? right : left, block, !fromLeft, lines);
    }

    @Override
    public void gotoDiff(boolean next) {
        boolean isLeft = focused == left;
        int line = caretLine(focused);
        DiffRange target = null;
        // the block gone to last, while the caret is at its start: of two blocks starting at one line, its neighbours
        int at = shownBlock != null && start(shownBlock, isLeft) == line ? blocks.indexOf(shownBlock) : -1;
        for (int i = 0; i < blocks.size(); i++) {
            DiffRange block = blocks.get(i);
            // Next takes the first block past the reference; previous keeps overwriting target and
            // ends on the last block before it.
            if (next && (at >= 0 ? i > at : start(block, isLeft) > line)) {
                target = block;
                break;
            }
            if (!next && (at >= 0 ? i < at : start(block, isLeft) < line)) {
                target = block;
            }
        }
        if (target != null) {
            shownBlock = target;
            showLine(left, target.getLeftStart());
            showLine(right, target.getRightStart());
        }
    }

    @Override
    public boolean isLeftOverRight() {
        return sash.getOrientation() == SWT.VERTICAL;
    }

    @Override
    public void setLeftOverRight(boolean leftOverRight) {
        sash.setOrientation(leftOverRight ? SWT.VERTICAL : SWT.HORIZONTAL);
    }

    @Override
    public void showSettings(@NotNull CertificateStore window) {
        new PreferencesAction(window).run();
    }

    @Override
    public void undo() {
        replay(undoStack, redoStack);
    }

    @Override
    public void redo() {
        replay(redoStack, undoStack);
    }

    @Override
    public void cut() {
        text(focused).cut();
    }

    @Override
    public void paste() {
        text(focused).paste();
    }

    @Override
    public void transfer(@NotNull TransferMode mode) {
        DiffRange block = caretBlock();
        if (block == null) {
            return;
        }
        // Only APPLY_RIGHT and REVERT_LEFT write into the left pane; the other modes write into
        // the right one, each copying the opposite side's block lines.
        boolean intoLeft = mode == TransferMode.APPLY_RIGHT || mode == TransferMode.REVERT_LEFT;
        replaceBlock(intoLeft ? left : right, block, intoLeft, blockLines(intoLeft ? right : left, block, !intoLeft));
    }

    @Nullable
    @Override
    public File getFile(boolean isLeft) {
        return (isLeft ? leftInput : rightInput).getFile();
    }

    @NotNull
    @Override
    public Shell getShell() {
        return shell;
    }

    @Override
    public boolean isEditable(boolean isLeft) {
        return (isLeft ? leftInput : rightInput).isEditable();
    }

    @Override
    public DiffSide getLeft() {
        return left;
    }

    @Override
    public DiffSide getRight() {
        return right;
    }

    @Override
    public boolean isClosed() {
        return shell.isDisposed();
    }

    @Override
    public Collection<DiffRange> getBlocks() {
        // The list last delivered by onBlocksBuilt, empty until the first one.
        return blocks;
    }
}
