package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

// Customizes the tool bar of the repository window: the user checks the actions to show; their ids are saved
// (comma separated, in the order listed) under the tool bar's settings key.
public final class CustomizeToolbarAction extends MenuBuilder {
    private final String settingsKey;
    private final ActionLookup actions;
    private final SettingsStore settings;
    private final CertificateStore window;
    private final CommitFilter settingsEvents;
    private final MenuHandlerBase toolbar;

    public CustomizeToolbarAction(Object toolbarModel, @NotNull String settingsKey, @NotNull KeymapEditor keymap, @NotNull ActionLookup actions,
                                  @NotNull ShortcutRegistry shortcuts, @NotNull MenuTree menuBar, @NotNull SettingsStore settings, @NotNull CommitFilter settingsEvents,
                                  @NotNull CertificateStore window) {
        this.settingsKey = settingsKey;
        this.actions = actions;
        this.settings = settings;
        this.window = window;
        this.settingsEvents = settingsEvents;
        this.toolbar = (MenuHandlerBase) toolbarModel;
    }

    @Override
    protected void perform() {
        List<ActionKey> keys = new ArrayList<>((java.util.Set<ActionKey>) actions.getActionIds());
        keys.sort(Comparator.comparing(key -> actions.getAction(key).getLabel()));
        Shell parent = window.getShell();
        Shell shell = parent != null ? new Shell(parent, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getDefault(), SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
        shell.setText("Customize Tool Bar");
        shell.setLayout(new GridLayout(2, false));
        new Label(shell, SWT.NONE).setText("Check the actions to show in the tool bar:");
        new Label(shell, SWT.NONE);
        Table table = createActionTable(shell);
        // the actions saved the last time are checked; while none were saved, the ones the tool bar shows
        String value = settings.getValue(settingsKey);
        List<String> saved = java.util.Arrays.asList(String.valueOf(value).split(","));
        for (ActionKey key : keys) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(actions.getAction(key).getLabel());
            item.setData(key);
            item.setChecked(value != null ? saved.contains(key.getId()) : toolbar.getNavigationMenu().indexOf(key) >= 0);
        }
        openWithOkCancel(shell, table, settings, settingsKey, chosen -> settingsEvents.fireChanged(java.util.Set.of(settingsKey)));
    }

    // the table of the tool bar dialog in which the user checks the actions to show
    @NotNull
    static Table createActionTable(@NotNull Shell shell) {
        Table table = new Table(shell, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        data.heightHint = 400;
        data.widthHint = 350;
        table.setLayoutData(data);
        return table;
    }

    // adds OK and Cancel to the tool bar dialog and opens it; OK hands the checked actions to onChosen, then saves
    // their ids (comma separated) under the settings key and closes the dialog
    static void openWithOkCancel(@NotNull Shell shell, @NotNull Table table, @NotNull SettingsStore settings, @NotNull String settingsKey,
                                 @NotNull Consumer<List<ActionKey>> onChosen) {
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        ok.addListener(SWT.Selection, e -> {
            List<ActionKey> chosen = new ArrayList<>();
            StringBuilder ids = new StringBuilder();
            for (TableItem item : table.getItems()) {
                if (item.getChecked()) {
                    chosen.add((ActionKey) item.getData());
                    ids.append(ids.length() > 0 ? "," : "").append(((ActionKey) item.getData()).getId());
                }
            }
            settings.putValue(settingsKey, ids.toString());
            settings.save();
            onChosen.accept(chosen);
            shell.close();
        });
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.pack();
        shell.open();
    }
}
