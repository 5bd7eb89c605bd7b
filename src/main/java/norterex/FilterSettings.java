package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The filter text of the repositories table and the user's layout of the main tool bar of the project windows.
public final class FilterSettings implements Storable {
    @Nullable
    private String value;
    @Nullable
    private NavigationMenu navigation;

    // the text the shown repositories are filtered by, null for none
    @Nullable
    public synchronized String getValue() {
        return value;
    }

    public synchronized void setValue(@Nullable String value) {
        this.value = value;
    }

    // the main tool bar: the stored layout, else the default one of the menus
    @NotNull
    public synchronized NavigationMenu getNavigation(@NotNull MainMenus menus) {
        if (navigation == null) {
            navigation = menus.createMainToolbarMenu();
        }
        return navigation;
    }

    @Override
    public synchronized void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        writer.putString("filter", value);
        writer.putBoolean("customToolbar", navigation != null);
        if (navigation != null) {
            writer.write("toolbar", navigation);
        }
    }

    @Override
    public synchronized void readSettings(@NotNull PropReader reader) throws PropertyException {
        value = reader.getString("filter", null);
        navigation = null;
        if (reader.getBoolean("customToolbar", false)) {
            NavigationMenu stored = new NavigationMenu();
            reader.read("toolbar", stored);
            navigation = stored;
        }
    }
}
