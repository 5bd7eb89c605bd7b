/*
 * A static holder for the update info, a NamedLogger and the app name. init must run before any
 * getter, because getBuildNumber and getVersionName call into info directly and would throw a
 * NullPointerException while it is unset. getLogger and getSettings return the same stored object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateContext {
    private static UpdateInfo info;
    private static NamedLogger settings;
    private static String appName;

    public UpdateContext() {
    }

    public static void init(@NotNull UpdateInfo info, @NotNull NamedLogger settings, @NotNull String appName) {
        UpdateContext.info = info;
        UpdateContext.settings = settings;
        UpdateContext.appName = appName;
    }

    @Nullable
    public static Integer getBuildNumber() {
        return info.getBuildNumber();
    }

    @NotNull
    public static String getVersionName() {
        return info.getVersionName();
    }

    @NotNull
    public static NamedLogger getLogger() {
        return settings;
    }

    @NotNull
    public static NamedLogger getSettings() {
        return UpdateContext.settings;
    }

    @NotNull
    public static String getAppName() {
        return UpdateContext.appName;
    }
}
