package norterex;

import org.jetbrains.annotations.NotNull;

// Process-wide settings derived from the build: HTTP user agent and the version properties.
public final class EnvironmentSetup {

    public static void init(@NotNull Environment2 environment) {
        System.setProperty("http.agent", ProductInfo.getName() + "/" + environment.getVersionId());
        System.setProperty(Settings.prefixedKey("version"), environment.getVersionId());
        final Integer build = environment.getBuildNumber();
        if (build != null) {
            System.setProperty(Settings.prefixedKey("build"), String.valueOf(build));
        }
    }
}
