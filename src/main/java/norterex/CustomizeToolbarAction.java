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
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

// Customizes the tool bar of the repository window: the user checks the actions to show; their ids are saved
// (comma separated, in the order listed) under the tool bar's settings key. The menus' keyboard shortcuts are set
// here too; the keymap keeps those that differ from the defaults.
public final class CustomizeToolbarAction extends MenuBuilder {
    private final String settingsKey;
    private final ActionLookup actions;
    private final SettingsStore settings;
    private final CertificateStore window;
    private final CommitFilter settingsEvents;
    private final MenuHandlerBase toolbar;
    private final KeymapEditor keymap;
    private final ShortcutRegistry shortcuts;
    private final MenuTree menuBar;
    private final KeyStrokeMapping keymapSettings;

    public CustomizeToolbarAction(Object toolbarModel, @NotNull String settingsKey, @NotNull KeymapEditor keymap, @NotNull ActionLookup actions,
                                  @NotNull ShortcutRegistry shortcuts, @NotNull MenuTree menuBar, @NotNull SettingsStore settings, @NotNull CommitFilter settingsEvents,
                                  @NotNull CertificateStore window, @NotNull KeyStrokeMapping keymapSettings) {
        this.settingsKey = settingsKey;
        this.actions = actions;
        this.settings = settings;
        this.window = window;
        this.settingsEvents = settingsEvents;
        this.toolbar = (MenuHandlerBase) toolbarModel;
        this.keymap = keymap;
        this.shortcuts = shortcuts;
        this.menuBar = menuBar;
        this.keymapSettings = keymapSettings;
    }

    @Override
    protected void perform() {
        List<ActionKey> keys = new ArrayList<>((java.util.Set<ActionKey>) actions.getActionIds());
        keys.removeIf(key -> actions.getAction(key).getIcon() == null);  // a tool bar leaves out those without one
        keys.sort(Comparator.comparing(key -> actions.getAction(key).getLabel()));
        // those of the tool bar first, in its order, which OK keeps (the others, at -1, after them)
        keys.sort(Comparator.comparingInt(key -> toolbar.getNavigationMenu().indexOf(key) & Integer.MAX_VALUE));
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
        // the shortcuts of the menus' actions: the keys pressed in the field below set the selected one's (Backspace: none)
        List<ShortcutEntry> entries = new ArrayList<>();
        keymap.load(keymapSettings, shortcuts);  // as other views may have changed them since
        menuBar.visit(new MenuItemCollector(null, shortcuts, entries, keymap));
        Label keysHint = new Label(shell, SWT.NONE);
        keysHint.setText("Keyboard shortcuts (select an action, then press its keys below):");
        keysHint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Table keysTable = new Table(shell, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
        GridData keysData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        keysData.heightHint = 200;
        keysTable.setLayoutData(keysData);
        new TableColumn(keysTable, SWT.NONE).setWidth(300);
        new TableColumn(keysTable, SWT.NONE).setWidth(120);
        for (ShortcutEntry entry : entries) {
            TableItem item = new TableItem(keysTable, SWT.NONE);
            item.setText(new String[]{entry.getName().replace("&", ""), new KeyStroke(entry.getActionId(), entry.getKeyStroke()).getText()});
            item.setData(entry);
        }
        Text keyField = new Text(shell, SWT.BORDER);
        keyField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        keyField.addListener(SWT.Traverse, e -> e.doit = false);  // Tab and Esc are keys of a shortcut here, not a move or Cancel
        keyField.addListener(SWT.KeyDown, e -> {
            e.doit = false;
            if (keysTable.getSelectionCount() == 1 && (e.keyCode & SWT.MODIFIER_MASK) == 0) {
                ShortcutEntry entry = (ShortcutEntry) keysTable.getSelection()[0].getData();
                entry.setKeyStroke(e.keyCode == SWT.BS ? null : ShortcutKey.create(e.stateMask, e.keyCode < 128 ? Character.toUpperCase(e.keyCode) : e.keyCode));
                keysTable.getSelection()[0].setText(1, new KeyStroke(entry.getActionId(), entry.getKeyStroke()).getText());
            }
        });
        openWithOkCancel(shell, table, settings, settingsKey, chosen -> {
            java.util.Map<ActionKey, ShortcutKey> changed = new java.util.HashMap<>();
            entries.forEach(entry -> changed.put(entry.getActionId(), entry.getKeyStroke()));
            keymap.update(changed);  // the menus made anew below take them
            settingsEvents.fireChanged(java.util.Set.of(settingsKey));
        });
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
