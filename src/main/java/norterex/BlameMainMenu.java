package norterex;

// The menus of a blame window (View, Change, Window), built into the builder's menu tree.
public final class BlameMainMenu extends MainMenuBuilder {
    public BlameMainMenu() {
        getListenerRegistry().add(buildViewMenu());
        getListenerRegistry().add(buildChangeMenu());
        getListenerRegistry().add(buildWindowMenu(false));
    }
}
