/*
 * Builds a modal dialog listing, as checkable rows, the action ids found in the navigation menu.
 * Each row is labelled with its menu bar label minus mnemonic ampersands, or with the id when
 * there is none. The checked keys replace the DefaultState list under the settings key, and that
 * key is published on the event bus. At construction a saved list is restored into DefaultState
 * when none is held yet.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

// Customizes the tool bar of a log window: the user checks which of the tool bar's actions to show; the choice is
// kept for the windows of the kind and saved (action ids, comma separated) under the tool bar's settings key.
public final class ToolbarSettingsAction extends MenuBuilder {
    @NotNull
    private final NavigationMenu actions;
    @NotNull
    private final String settingsKey;
    @NotNull
    private final DefaultState toolbars;
    @NotNull
    private final ActionLookup lookup;
    @NotNull
    private final LabelMapper labels;
    @NotNull
    private final SettingsStore settings;
    @NotNull
    private final CertificateStore window;
    @NotNull
    private final EventBus events;

    public ToolbarSettingsAction(@NotNull NavigationMenu actions, @NotNull String settingsKey, @NotNull DefaultState toolbars,
                                 @NotNull ActionLookup lookup, @NotNull ShortcutRegistry shortcuts, @NotNull MenuTree menuBar,
                                 @NotNull TaskRunner runner, @NotNull SettingsStore settings, @NotNull CertificateStore window,
                                 @NotNull EventBus events) {
        super("Customize Tool Bar...");
        this.actions = actions;
        this.settingsKey = settingsKey;
        this.toolbars = toolbars;
        this.lookup = lookup;
        // The label map is built once here, and its get method becomes the lookup used for every
        // dialog.
        this.labels = MenuLabelMaps.createLabelMap(menuBar, shortcuts)::get;
        this.settings = settings;
        this.window = window;
        this.events = events;
        // the choice saved at an earlier start
        String saved = settings.getValue(settingsKey);
        // A list already held under the key wins over the saved value. Otherwise the
        // comma-separated ids become keys through ActionKey.of, in the saved order.
        if (toolbars.getItems(settingsKey) == null && saved != null) {
            toolbars.setItems(settingsKey, java.util.Arrays.stream(saved.split(",")).map(ActionKey::of).toList());
        }
    }

    @Override
    protected void perform() {
        List<ActionKey> keys = new ArrayList<>();
        // Only entries with an action id become rows; the gap callback ignores separators.
        actions.fill(lookup, action -> {
            if (action.getActionId() != null) {
                keys.add(action.getActionId());
            }
        }, gap -> { });
        List<ActionKey> shown = toolbars.getItems(settingsKey);
        Shell parent = window.getShell();
        // Without a parent shell the dialog opens on the default display, still application-modal.
        Shell shell = parent != null ? new Shell(parent, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL)
                : new Shell(Display.getDefault(), SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
        shell.setText("Customize Tool Bar");
        shell.setLayout(new GridLayout(2, false));
        Label hint = new Label(shell, SWT.NONE);
        hint.setText("Check the actions to show in the tool bar:");
        hint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Table table = CustomizeToolbarAction.createActionTable(shell);
        for (ActionKey key : keys) {
            TableItem item = new TableItem(table, SWT.NONE);
            String label = labels.get(key);
            // Ampersands are stripped because a table row shows them literally, while menus use
            // them for mnemonics.
            item.setText(label != null ? label.replace("&", "") : key.getId());
            item.setData(key);
            // A null list means nothing has been chosen yet, so every action starts checked.
            item.setChecked(shown == null || shown.contains(key));
        }
        // On confirmation the chosen keys replace the held list for the key, and publishing the
        // key tells listeners to rebuild.
        CustomizeToolbarAction.openWithOkCancel(shell, table, settings, settingsKey, chosen -> {
            toolbars.setItems(settingsKey, chosen);
            events.publish(settingsKey);  // the log shows them
        });
    }
}
