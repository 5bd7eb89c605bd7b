/*
 * Builds the blame window's actions, keyed by menu id, and installs them as the menu bar of the
 * blame pane's shell. The menu builder's action registry decorates each action with the label for
 * its id, and each action then gets its keyboard shortcut. Toggles keep their check state in step
 * with the view's event bus. As BlameHost it stores perspective and option choices in the shared
 * settings, and it asks for a new layout when the line history pane is toggled. The tool bars
 * above the blame and origin panes reuse the highlight toggles registered here.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The actions of a blame window by their menu ids, installed as the window's menu bar, and the small tool bars
// above its blame and origin panes.
public final class BlameMenu implements ActionLookup, BlameHost {
    /**
     * The LinkedHashMap keeps registration order, which is the order shortcuts are applied in and
     * getActionIds returns.
     */
    private final Map<ActionKey, MenuBuilder> actions = new LinkedHashMap<>();
    @NotNull
    private final MainMenuBuilder menu;
    @NotNull
    private final BlameContext context;
    @NotNull
    private final BlameView view;

    public BlameMenu(@Nullable MenuBuilder buttonBar, @NotNull MainMenuBuilder menu, @NotNull KeyStrokeMapping keyMapping,
                     @NotNull BlamePane blamePane, @NotNull OriginPane originPane, @NotNull NavigationHistory history,
                     @NotNull BlameView view, @NotNull BlameContext context) {
        this.menu = menu;
        this.context = context;
        this.view = view;
        add(MainMenuBuilder.highlightBlameChangesId, new HighlightBlameToggle(view));
        add(MainMenuBuilder.highlightOriginChangesId, new HighlightOriginToggle(view));
        add(MainMenuBuilder.toggleLineHistoryId, new ModelFlagToggle(view.getModel(), this));
        add(MainMenuBuilder.perspectiveCommitId, new PerspectiveAction(Perspective.log, view.getModel(), this, view.getErrorSink()));
        add(MainMenuBuilder.perspectiveBlameSimpleId, new PerspectiveAction(Perspective.blame, view.getModel(), this, view.getErrorSink()));
        add(MainMenuBuilder.perspectiveBlameOriginId, new PerspectiveAction(Perspective.blameOrigin, view.getModel(), this, view.getErrorSink()));
        add(MainMenuBuilder.perspectiveOriginsId, new PerspectiveAction(Perspective.origins, view.getModel(), this, view.getErrorSink()));
        add(MainMenuBuilder.backId, history.getBackAction().toAction());
        add(MainMenuBuilder.forwardId, history.getForwardAction().toAction());
        add(MainMenuBuilder.windowHorizontalLayoutId, new HorizontalLayoutToggle(view, true));
        add(MainMenuBuilder.windowVerticalLayoutId, new HorizontalLayoutToggle(view, false));
        // The model setter publishes model-options-changed, which also re-checks this item through
        // toggle's subscription.
        add(MainMenuBuilder.followRenamesId, toggle(view.getModel()::isFollowRenames, on -> {
            view.getModel().setFollowRenames(on);
            context.getSettings().setFollowRenames(on);  // for the next window
        }));
        add(MainMenuBuilder.ignoreWhitespaceId, toggle(view.getModel()::isIgnoreWhitespace, on -> {
            view.getModel().setIgnoreWhitespace(on);
            context.getSettings().setIgnoreWhitespace(on);
        }));
        // Line numbers are a view option only and are not kept in the settings.
        add(MainMenuBuilder.showLineNumbersId, toggle(view::isShowLineNumbers, view::setShowLineNumbers));
        KeymapEditor shortcuts = new KeymapEditor(keyMapping, menu.getActionRegistry());
        // Shortcuts are applied here once, so only the actions added above this point get one.
        actions.values().forEach(shortcuts::applyShortcut);
        // The menu is installed on the shell of the blame pane's control, so that control must
        // already exist.
        menu.getListenerRegistry().install(this, null, blamePane.getControl().getShell());
    }

    // the action gets the label and shortcut the menu builder registered for the id
    private void add(@NotNull ActionKey id, @NotNull MenuBuilder action) {
        actions.put(id, menu.getActionRegistry().decorate(action, id));
    }

    // a check item switching an option (the model's options reload the blame), checked again as they change
    @NotNull
    private MenuBuilder toggle(@NotNull BooleanSupplier option, @NotNull Consumer<Boolean> setter) {
        MenuBuilder action = new MenuBuilder() {
            @Override
            protected void perform() {
                // The setter flips the option's current value rather than the item's check state,
                // so it stays right if the option was changed elsewhere.
                setter.accept(!option.getAsBoolean());
            }
        };
        action.setCheckable(true);
        action.setChecked(option.getAsBoolean());
        // Either topic makes the item re-read the option; for example, show-line-numbers follows
        // setShowLineNumbers.
        view.getEvents().subscribe(topics -> action.setChecked(option.getAsBoolean()), "model-options-changed", "show-line-numbers");
        return action;
    }

    // the perspective items keep the "blame only" option for the next window
    @Override
    public void setBlameVisible(boolean visible) {
        context.getSettings().setBlameOnly(visible);
    }

    @Override
    public void updateExtraOption(boolean on) {
        // This stores the same blame-only setting as setBlameVisible.
        context.getSettings().setBlameOnly(on);
    }

    // the line history pane was shown or hidden: lay the view out again
    @Override
    public void updateFlag(boolean on) {
        view.getEvents().publish("frame-layout-changed");
    }

    @NotNull
    public Control createBlameBar(@NotNull Composite parent) {
        return createBar(parent, "Highlight", "Highlight the changes of the selected line's commit", MainMenuBuilder.highlightBlameChangesId);
    }

    @NotNull
    public Control createOriginBar(@NotNull Composite parent) {
        return createBar(parent, "Highlight", "Highlight the origin candidate's lines", MainMenuBuilder.highlightOriginChangesId);
    }

    // a tool bar with a check item running the toggle of the id
    @NotNull
    private Control createBar(@NotNull Composite parent, @NotNull String text, @NotNull String toolTip, @NotNull ActionKey id) {
        // getAction throws for an id that was never added, so building a bar for an unregistered
        // toggle fails at once.
        MenuBuilder action = getAction(id);
        ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
        ToolItem item = new ToolItem(bar, SWT.CHECK);
        item.setText(text);
        item.setToolTipText(toolTip);
        item.setSelection(action.isSelected());
        // Clicking runs the action, and the property listener below copies later state changes
        // back onto the item, skipping them once the bar is disposed.
        item.addListener(SWT.Selection, event -> action.run());
        action.addPropertyListener(property -> {
            if (!item.isDisposed()) {
                item.setSelection(action.isSelected());
            }
        });
        return bar;
    }

    @Nullable
    @Override
    public MenuBuilder findAction(@NotNull ActionKey id) {
        // Returns null for an unknown id, where getAction throws.
        return actions.get(id);
    }

    @NotNull
    @Override
    public MenuBuilder getAction(@NotNull ActionKey id) {
        MenuBuilder action = actions.get(id);
        if (action == null) {
            throw new ApiException("undefined action " + id.getId());
        }
        return action;
    }

    @NotNull
    @Override
    public Set getActionIds() {
        // The map's live key set is returned, in registration order.
        return actions.keySet();
    }
}
