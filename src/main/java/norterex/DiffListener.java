package norterex;

import org.jetbrains.annotations.NotNull;

// Told when the content a panel shows was replaced.
public interface DiffListener {
    void contentChanged(@NotNull PanelControl panel);
}
