package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface SettingsSource {
  @NotNull
  Set getNames();

  @NotNull
  Settings getSettingsFor(@NotNull GitRepo repoContext);

  // whether a new submodule of a hosting remote is registered with the remote's alternate URL unless the user unchecks it
  default boolean isRegisterByDefault() {
    return Settings.getBoolean("submodule.add.registerAlternate", true);
  }
}
