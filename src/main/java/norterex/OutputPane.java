/*
 * Keeps every output line in a StringBuilder under its own lock and copies it into a StyledText
 * that createPanel builds when the view is first shown. append may run on any thread: it stores
 * the line, then queues a UI task that adds only the characters beyond shown to the control.
 * createHandler writes the operation's title and forwards each non-null line the operation prints
 * to append. bind and createPanel may run in either order, and whichever runs second installs the
 * tool bar actions.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The output view of a log: shows what the Git operations started from the log print, with a tool bar (Clear).
public final class OutputPane implements FileLogs {
    // display option: wrap long lines
    static final String WORD_WRAP = "log.output.wordWrap";

    private final ThemeSource options;
    /**
     * The whole text since the last clear, so a panel created late still shows earlier lines.
     */
    private final StringBuilder output = new StringBuilder();
    // number of characters of output already shown in the control
    private int shown;
    @Nullable
    private StyledText text;
    @Nullable
    private ToolbarHolder toolbar;
    @Nullable
    private NavigationMenu menu;
    @Nullable
    private ActionLookup lookup;

    public OutputPane(@NotNull ThemeSource options, @NotNull Preferences preferences) {
        this.options = options;
    }

    @NotNull
    public GraphView createPanel(@NotNull String id, @NotNull PanelGroup group) {
        return new GraphView(id, group) {
            @NotNull
            @Override
            protected Control createControl(@NotNull Composite parent) {
                Composite composite = new Composite(parent, SWT.NONE);
                GridLayout layout = new GridLayout(1, false);
                layout.marginWidth = 0;
                layout.marginHeight = 0;
                layout.verticalSpacing = 0;
                composite.setLayout(layout);
                ToolbarHolder holder = ToolbarHolder.forComposite(composite);
                holder.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                StyledText styledText = new StyledText(composite, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
                styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                styledText.setWordWrap(options.isOptionEnabled(WORD_WRAP));
                // setText and shown change under the same lock, so a queued append task never
                // repeats text the control already has.
                synchronized (output) {
                    styledText.setText(output.toString());
                    shown = output.length();
                }
                toolbar = holder;
                text = styledText;
                // The actions are installed here only if bind already ran; otherwise bind installs
                // them.
                if (menu != null && lookup != null) {
                    holder.install(menu, lookup);
                }
                return composite;
            }
        };
    }

    // Adds a line to the output; may be called from any thread.
    public void append(@NotNull String line) {
        synchronized (output) {
            output.append(line).append('\n');
        }
        Resolver.asyncExec(() -> {
            if (text != null && !text.isDisposed()) {
                String pending;
                synchronized (output) {
                    // With 10 characters buffered and shown at 6, substring(6) yields the last 4
                    // and shown becomes 10. If several appends queue before the UI runs, the first
                    // task takes all the new text and the later ones append empty strings.
                    pending = output.substring(shown);
                    shown = output.length();
                }
                text.append(pending);
                // Scrolls to the last line so the newest output stays in view.
                text.setTopIndex(text.getLineCount() - 1);
            }
        });
    }

    public void clear() {
        synchronized (output) {
            output.setLength(0);
            // Resetting shown to 0 keeps substring in range, so a task still queued shows only
            // lines written after the clear.
            shown = 0;
        }
        if (text != null && !text.isDisposed()) {
            text.setText("");
        }
    }

    @NotNull
    @Override
    public MenuBuilder createClearAction() {
        MenuBuilder action = new MenuBuilder() {
            @Override
            protected void perform() {
                clear();
            }
        };
        action.setTitle("Clear Output");
        action.setDescription("Removes the output of the previous commands");
        return action;
    }

    @Override
    public void bind(@NotNull NavigationMenu menu, @NotNull ActionLookup lookup) {
        this.menu = menu;
        this.lookup = lookup;
        if (toolbar != null) {
            toolbar.install(menu, lookup);
        }
    }

    // The operation's title goes to the output, then what the operation prints.
    @Override
    @Nullable
    public OperationResult createHandler(@NotNull OperationInfo info) {
        append("> " + info.getTitle());
        // Null lines are skipped rather than written as empty lines.
        return new OperationResult(info, line -> {
            if (line != null) {
                append(line);
            }
        });
    }
}
