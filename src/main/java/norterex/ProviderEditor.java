/*
 * Pairs a labeled URL field with a push button that drops down a menu of provider URLs; picking
 * one replaces the field's text and focuses the field. setProviders supplies the label-to-URL map
 * and enables the button only when the map is non-empty.
 */
package norterex;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

// A URL field with a button next to it that offers the URLs of the configured hosting providers' hosts.
public final class ProviderEditor {
    private final LabeledTextField urlEditor;
    private final Button button;
    private Map<String, String> providers = Map.of();

    public ProviderEditor(@NotNull LabeledTextField urlEditor, @NotNull String label, @NotNull Composite parent) {
        this.urlEditor = urlEditor;
        button = new Button(parent, SWT.PUSH);
        button.setText(LabelUtil.withEllipsis(label));
        button.setEnabled(false);
        button.addListener(SWT.Selection, e -> showMenu());
    }

    // label of each provider host -> the URL put into the field when it is chosen
    public void setProviders(@NotNull Map<String, String> providers) {
        this.providers = providers;
        button.setEnabled(!providers.isEmpty());
    }

    @NotNull
    public EditorControl getUrlEditor() {
        return urlEditor;
    }

    @NotNull
    public Control getProviderControl() {
        return button;
    }

    private void showMenu() {
        Menu menu = new Menu(button);
        // A new menu is built on each click, with its items in the map's iteration order.
        providers.forEach((label, url) -> {
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(label);
            item.addListener(SWT.Selection, e -> {
                urlEditor.setText(url);
                urlEditor.requestFocus();
            });
        });
        // Placed at the button's bottom-left corner in display coordinates, so the menu opens just
        // below the button.
        Point location = button.toDisplay(0, button.getSize().y);
        menu.setLocation(location);
        // Disposal is deferred with asyncExec, so the menu and its items still exist while the
        // pending events of that pass, such as a chosen item's selection, are handled.
        menu.addListener(SWT.Hide, e -> menu.getDisplay().asyncExec(menu::dispose));
        menu.setVisible(true);
    }
}
