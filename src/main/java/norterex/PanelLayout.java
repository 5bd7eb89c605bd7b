package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The tab area of a repository window: one tab per view (Changes, Branches, Outgoing, Output, Repositories, Files ...).
// restore() selects the tab stored in the layout settings; the selected tab's id goes to the tabs' holder.
// A named layout ("main", "review") remembers the tab that was shown in it; views can be hidden and shown again.
public final class PanelLayout implements WindowLayout {
    static final String TABS_ON_TOP = "layout.tabsOnTop";
    private static final String WINDOW_KEY = PanelLayout.class.getName();

    @NotNull
    private final CTabFolder folder;
    @Nullable
    private String selectedTabId;
    private final List<CTabItem> items = new ArrayList<>();
    private final Map<String, String> layoutTabs = new HashMap<>();
    private String layoutName = "main";
    // hidden views by id: title, control, selection callback
    private final Map<String, Object[]> hiddenViews = new HashMap<>();

    public PanelLayout(@NotNull Composite parent, @Nullable String selectedTabId) {
        parent.setLayout(new FillLayout());
        this.folder = new CTabFolder(parent, SWT.BORDER | SWT.FLAT);
        this.selectedTabId = selectedTabId;
        folder.addListener(SWT.Selection, event -> tabSelected(folder.getSelection()));
    }

    // applies the user's layout options; window is where the tabs' dialogs open
    public void setup(@NotNull BooleanSettings uiSettings, @NotNull CertificateStore window) {
        folder.setTabPosition(uiSettings.getBoolean(TABS_ON_TOP, true) ? SWT.TOP : SWT.BOTTOM);
        Shell shell = window.getShell();
        if (shell != null) {
            shell.setData(WINDOW_KEY, this);
        }
    }

    // the tab area of the given window, null if it has none
    @Nullable
    static PanelLayout of(@NotNull CertificateStore window) {
        Shell shell = window.getShell();
        Object layout = shell != null && !shell.isDisposed() ? shell.getData(WINDOW_KEY) : null;
        return layout instanceof PanelLayout ? (PanelLayout) layout : null;
    }

    // shows (again, if it was hidden) and selects the tab with the given id
    public void showView(@NotNull String id) {
        CTabItem shown = null;
        for (CTabItem item : items) {
            if (id.equals(item.getData("id"))) {
                shown = item;
            }
        }
        Object[] hidden = hiddenViews.remove(id);
        if (shown == null && hidden != null) {
            shown = add(id, (String) hidden[0], (Control) hidden[1], (Runnable) hidden[2]);
        }
        if (shown != null) {
            folder.setSelection(shown);
            tabSelected(shown);
        }
    }

    @Override
    @NotNull
    public MenuBuilder getSetLayoutAction(@NotNull String name) {
        return new MenuBuilder() {
            {
                setTitle(Character.toUpperCase(name.charAt(0)) + name.substring(1) + " Layout");
            }

            @Override
            protected void perform() {
                CTabItem selected = folder.getSelection();
                if (selected != null) {
                    layoutTabs.put(layoutName, (String) selected.getData("id"));
                }
                layoutName = name;
                String tab = layoutTabs.get(name);
                if (tab != null) {
                    showView(tab);
                }
            }
        };
    }

    @Override
    @NotNull
    public MenuBuilder getMaximizeRestoreAction() {
        return new MenuBuilder() {
            {
                setTitle("Maximize/Restore");
            }

            @Override
            protected void perform() {
                Shell shell = folder.getShell();
                shell.setMaximized(!shell.getMaximized());
            }
        };
    }

    // hides the selected view; getShowViewAction brings it back
    @Override
    @NotNull
    public MenuBuilder getHideViewAction() {
        return new MenuBuilder() {
            {
                setTitle("Hide View");
            }

            @Override
            public boolean isEnabled() {
                return folder.getSelection() != null && items.size() > 1;
            }

            @Override
            protected void perform() {
                CTabItem item = folder.getSelection();
                if (item == null) {
                    return;
                }
                items.remove(item);
                hiddenViews.put((String) item.getData("id"), new Object[]{item.getText(), item.getControl(), item.getData("onSelect")});
                item.setControl(null);
                item.dispose();
            }
        };
    }

    @Override
    @NotNull
    public MenuBuilder getShowViewAction(@NotNull String id) {
        return new MenuBuilder() {
            {
                setTitle("Show " + id);
            }

            @Override
            protected void perform() {
                showView(id);
            }
        };
    }

    public void addTab(@NotNull TabBase tab) {
        Composite page = new Composite(folder, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        page.setLayout(layout);
        Control options = tab.buildOptionsTab(page);
        options.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        Control main = tab.buildMainTab(page);
        main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        add(tab.getId(), tab.getTabTitle(), page, () -> tab.getHolder().setValue(tab.getId()));
    }

    public void addTab(@NotNull AbstractView view) {
        Control control = view.create(folder);
        CTabItem item = add(view.getId(), view.getTitle(), control, () -> view.getContainer().setValue(view.getId()));
        view.setTitleListener(() -> {
            for (CTabItem shown : items) {
                if (view.getId().equals(shown.getData("id"))) {
                    shown.setText(view.getTitle());
                }
            }
        });
    }

    // selects the tab of the stored layout, or the first one
    public void restore() {
        CTabItem selected = items.isEmpty() ? null : items.get(0);
        for (CTabItem item : items) {
            if (item.getData("id").equals(selectedTabId)) {
                selected = item;
            }
        }
        if (selected != null) {
            folder.setSelection(selected);
            tabSelected(selected);
        }
    }

    // the tab restore() selects, e.g. the one stored when the window was closed last
    public void setSelectedTabId(@Nullable String id) {
        if (id != null) {
            selectedTabId = id;
        }
    }

    // the id of the shown tab, null if there is none
    @Nullable
    public String getSelectedTabId() {
        CTabItem selected = folder.isDisposed() ? null : folder.getSelection();
        return selected != null ? (String) selected.getData("id") : null;
    }

    // back to the default view: the first tab
    public void clear() {
        if (!items.isEmpty()) {
            folder.setSelection(items.get(0));
            tabSelected(items.get(0));
        }
    }

    @NotNull
    private CTabItem add(@NotNull String id, @NotNull String title, @NotNull Control control, @Nullable Runnable onSelect) {
        CTabItem item = new CTabItem(folder, SWT.NONE);
        item.setText(title);
        item.setControl(control);
        item.setData("id", id);
        item.setData("onSelect", onSelect);
        items.add(item);
        return item;
    }

    private static void tabSelected(@Nullable CTabItem item) {
        if (item != null && item.getData("onSelect") instanceof Runnable) {
            ((Runnable) item.getData("onSelect")).run();
        }
    }
}
