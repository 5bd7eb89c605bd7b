package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The "Output" tab of a repository window: shows the output of the Git commands the window ran, one section
// per command (OutputHandle), the newest last. Its tool bar holds the output actions (e.g. Clear Output).
public final class OutputPanel implements OutputView, ViewHost {
    static final String WRAP_OPTION = "output.wrapLines";

    @NotNull
    private final ThemeSource displayOptions;
    private final Map<OutputKey, OutputHandle> outputs = new LinkedHashMap<>();
    @Nullable
    private NavigationMenu menu;
    @Nullable
    private ActionLookup actionLookup;
    @Nullable
    private StyledText text;
    @Nullable
    private ToolbarHolder toolbar;  // built before bindMenu gives it its actions
    // a refresh of the text is queued (a long output is not set again for each of its lines)
    private final java.util.concurrent.atomic.AtomicBoolean refreshing = new java.util.concurrent.atomic.AtomicBoolean();

    public OutputPanel(@NotNull ThemeSource displayOptions, @NotNull Preferences preferences) {
        this.displayOptions = displayOptions;
    }

    // the tab showing the output; tabs shows which tab is selected
    @NotNull
    public TabBase addTab(@NotNull String id, @NotNull Holder tabs) {
        return new TabBase(id, "Output", tabs) {
            @Override
            protected Set getSelection() {
                return Collections.emptySet();
            }

            @Override
            @NotNull
            protected Control buildOptionsTab(@NotNull Composite parent) {
                toolbar = ToolbarHolder.forComposite(parent);
                if (menu != null && actionLookup != null) {
                    toolbar.install(menu, actionLookup);
                }
                return toolbar.getControl();
            }

            @Override
            @NotNull
            protected Control buildMainTab(@NotNull Composite parent) {
                int style = SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL;
                if (displayOptions.isOptionEnabled(WRAP_OPTION)) {
                    style |= SWT.WRAP;
                }
                text = new StyledText(parent, style);
                text.setKeyBinding('A' | SWT.MOD1, org.eclipse.swt.custom.ST.SELECT_ALL);  // StyledText has no Ctrl+A of its own (as the Commit Message view)
                showOutputs();
                return text;
            }
        };
    }

    // the actions of the output tool bar (from the main menus) and where to find them
    public void bindMenu(@NotNull NavigationMenu menu, @NotNull ActionLookup actionLookup) {
        this.menu = menu;
        this.actionLookup = actionLookup;
        if (toolbar != null) {
            toolbar.install(menu, actionLookup);
        }
    }

    // the section of the given command, null if it has none (anymore)
    @Nullable
    public OutputHandle lookup(@NotNull OutputKey key) {
        synchronized (outputs) {
            return outputs.get(key);
        }
    }

    // starts (or continues) the section of the given command
    @Override
    @NotNull
    public OutputHandle open(@NotNull OutputKey key) {
        synchronized (outputs) {
            OutputHandle[] handle = new OutputHandle[1];
            return outputs.computeIfAbsent(key, k -> handle[0] = new OutputHandle(k, () -> {
                synchronized (outputs) {  // a command still running when the view was cleared shows what it writes next
                    outputs.putIfAbsent(k, handle[0]);
                }
                outputChanged();
            }));
        }
    }

    // the wrap-lines option was switched
    @Override
    public void updateOption(boolean on) {
        if (text != null && !text.isDisposed()) {
            text.setWordWrap(on);
        }
    }

    // the Clear Output action of the output tool bar
    @Override
    @NotNull
    public MenuBuilder getClearAction() {
        return new MenuBuilder() {
            {
                setActionId(Actions.clearOutput);
                setTitle("Clear Output");
            }

            @Override
            protected void perform() {
                clear();
            }
        };
    }

    public void clear() {
        synchronized (outputs) {
            outputs.values().forEach(OutputHandle::clear);
            outputs.clear();
        }
        outputChanged();
    }

    private void outputChanged() {
        StyledText control = text;
        if (control != null && !control.isDisposed() && !refreshing.getAndSet(true)) {  // one refresh for the lines written meanwhile
            control.getDisplay().asyncExec(() -> {
                refreshing.set(false);
                showOutputs();
            });
        }
    }

    private void showOutputs() {
        if (text == null || text.isDisposed()) {
            return;
        }
        List<OutputHandle> handles;
        synchronized (outputs) {
            handles = new ArrayList<>(outputs.values());
        }
        StringBuilder builder = new StringBuilder();
        for (OutputHandle handle : handles) {
            builder.append("--- ").append(handle.getKey().getTitle()).append(" ---\n").append(handle.getText());
        }
        text.setText(builder.toString());
        text.setTopIndex(text.getLineCount() - 1);
    }
}
