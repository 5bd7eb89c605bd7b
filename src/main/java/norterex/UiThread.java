package norterex;

// Checks that the caller runs on the UI (SWT display) thread.
final class UiThread {
    static void checkAccess() {
        Resolver.checkThread();
    }
}
