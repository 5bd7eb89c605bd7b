package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.jetbrains.annotations.NotNull;

// The path field of a file chooser: an editable combo box offering known paths (recent ones first).
public final class FileChooserWidget {
    private final Combo combo;
    private final List<String> recentPaths = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();

    public FileChooserWidget(@NotNull Combo combo) {
        this.combo = combo;
    }

    @NotNull
    public Combo getCombo() {
        return combo;
    }

    // the paths offered after the recent ones; selectFirst: the first offered path is entered
    public void setPaths(@NotNull List paths, boolean selectFirst) {
        this.paths.clear();
        for (Object path : paths) {
            this.paths.add(path.toString());
        }
        updateItems(selectFirst);
    }

    // the recently used paths, offered first
    public void setRecentPaths(@NotNull List<String> recentPaths) {
        this.recentPaths.clear();
        this.recentPaths.addAll(recentPaths);
        updateItems(false);
    }

    private void updateItems(boolean selectFirst) {
        String text = combo.getText();
        List<String> items = new ArrayList<>(recentPaths);
        for (String path : paths) {
            if (!items.contains(path)) {
                items.add(path);
            }
        }
        combo.setItems(items.toArray(new String[0]));
        combo.setText(selectFirst && !items.isEmpty() ? items.get(0) : text);
    }
}
