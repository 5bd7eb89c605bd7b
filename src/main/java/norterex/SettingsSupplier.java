package norterex;

import com.miratra.norterex.AppSettings;

// Loads the application settings on demand.
@FunctionalInterface
public interface SettingsSupplier {

    AppSettings get();
}
