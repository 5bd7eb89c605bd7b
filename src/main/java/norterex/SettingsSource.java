package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface SettingsSource {
  @NotNull
  Set getNames();

  @NotNull
  Settings getSettingsFor(@NotNull GitRepo repoContext);
}
