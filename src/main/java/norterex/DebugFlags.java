package norterex;

// Debug switches, read from system properties (norterex.debug).
public final class DebugFlags {

    // Debug mode, fixed at start-up (enables extra consistency checks).
    public static final boolean ENABLED = Settings.getBoolean("debug", false);

    public static boolean isDebug() {
        return Settings.getBoolean("debug", false);
    }

    public static boolean isEnabled() {
        return ENABLED;
    }

    // "ClassName 'label'" of an action, for log output
    public static String describe(MenuBuilder action) {
        return DebugUtil.describe(action);
    }

    // A release build that is not run in debug mode.
    public static boolean isReleaseBuild() {
        return !Environment2.get().isPreview() && !isDebug();
    }

    // "ClassName@hash" for log output.
    public static String identityString(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
