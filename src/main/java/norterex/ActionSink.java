package norterex;

import org.jetbrains.annotations.NotNull;

// Registers actions in a lookup, decorated (name, icon, tooltip) by an ActionDecorator.
public class ActionSink {
    private final ChainedActionLookup lookup;
    private final ActionDecorator decorator;

    // the tool bars customized in the window's kind, and the window the actions work in (see getContext)
    private DefaultState toolbars = new DefaultState();
    private PanelHost context;

    public ActionSink(@NotNull ChainedActionLookup lookup, @NotNull ActionDecorator decorator) {
        this.lookup = lookup;
        this.decorator = decorator;
    }

    // a sink with its own lookup for the actions of a window: toolbars holds its customized tool bars
    public ActionSink(@NotNull ActionDecorator decorator, @NotNull DefaultState toolbars, @NotNull PanelHost context) {
        this(new ChainedActionLookup(), defining(decorator));
        this.toolbars = toolbars;
        this.context = context;
    }

    // a sink with its own, empty lookup
    public ActionSink(@NotNull ActionDecorator decorator) {
        this(new ChainedActionLookup(), decorator);
    }

    // a sink with its own lookup for the actions of a window kind (its name, the factory of its stored tool bar items)
    public ActionSink(@NotNull String name, @NotNull StorableFactory itemFactory, @NotNull ActionDecorator decorator) {
        this(new ChainedActionLookup(), defining(decorator));
    }

    // A window's own actions that the menus of the main window do not define (e.g. the log's Compare with Working
    // Tree) get defined there, named after their id ("compareWithWorkingTree": "Compare With Working Tree").
    @NotNull
    static ActionDecorator defining(@NotNull ActionDecorator decorator) {
        if (!(decorator instanceof ShortcutRegistry)) {
            return decorator;
        }
        ShortcutRegistry registry = (ShortcutRegistry) decorator;
        return (action, key) -> {
            try {
                return registry.decorate(action, key);
            } catch (ApiException undefined) {
                String id = key.getId();
                StringBuilder name = new StringBuilder();
                for (int i = 0; i < id.length(); i++) {
                    char c = id.charAt(i);
                    if (i == 0) {
                        name.append(Character.toUpperCase(c));
                    } else {
                        name.append(Character.isUpperCase(c) ? " " + c : String.valueOf(c));
                    }
                }
                registry.register(key, name.toString());
                return registry.decorate(action, key);
            }
        };
    }

    public void register(@NotNull ActionKey key, @NotNull MenuBuilder action) {
        lookup.registerConfigured(key, action, decorator);
    }

    // registers an action, or the action of a menu item (ActionItem), for the key
    public void addAction(@NotNull ActionKey key, @NotNull Object action) {
        register(key, action instanceof ActionItem ? ((ActionItem) action).toAction() : (MenuBuilder) action);
    }

    // the registered actions by key (as getLookup), where actions run for tool bars
    @NotNull
    public ChainedActionLookup getActionMap() {
        return lookup;
    }

    @NotNull
    public ActionLookup getActionContext() {
        return lookup;
    }

    // the decorator that gives the actions their names and shortcuts (as getDecorator)
    @NotNull
    public ActionDecorator getKeyBindings() {
        return decorator;
    }

    // the window the actions work in (as getContext)
    public PanelHost getWindow() {
        return context;
    }

    // decorates the registered actions again, e.g. after the keyboard shortcuts were changed in the settings
    public void refresh() {
        for (Object key : lookup.getActionIds()) {
            decorator.decorate(lookup.getAction((ActionKey) key), (ActionKey) key);
        }
    }

    @NotNull
    public ChainedActionLookup getLookup() {
        return lookup;
    }

    // the registered actions by key (as getLookup)
    @NotNull
    public ChainedActionLookup getKeys() {
        return lookup;
    }

    // the actions the window's tool bars, menus and shortcuts run (as getLookup)
    @NotNull
    public ActionLookup getActionLookup() {
        return lookup;
    }

    @NotNull
    public ActionLookup getActions() {
        return lookup;
    }

    // the registered actions get their names, icons and shortcuts (again)
    public void initialize() {
        refresh();
    }

    // the window is closed: the registered actions that hold resources give them up
    public void dispose() {
        for (Object action : lookup.getActions()) {
            if (action instanceof Disposable) {
                ((Disposable) action).dispose();
            }
        }
    }

    @NotNull
    public ActionDecorator getDecorator() {
        return decorator;
    }

    // where parts of the window register their actions: this sink
    @NotNull
    public ActionSink getSink() {
        return this;
    }

    // the customized tool bars of the window's kind
    @NotNull
    public DefaultState getItems() {
        return toolbars;
    }

    // the window the actions work in; null for a sink created without one
    public PanelHost getContext() {
        return context;
    }
}
