package norterex;

import org.jetbrains.annotations.NotNull;

// Something an action works on (e.g. a repository's files) that tells listeners about added and removed items.
public interface ChangeSource {
    @NotNull
    ItemChangeListeners getListeners();

    // whether the event concerns this source itself
    boolean matches(@NotNull ChangeEvent event);

    boolean canPerform();

    void perform();
}
