package norterex;

import org.jetbrains.annotations.NotNull;

// The stored answers of suppressible push confirmations ("don't ask again").
public interface PushPreferences {
    @NotNull
    BooleanSettings getConfirmations();
}
