package norterex;

import org.jetbrains.annotations.NotNull;

// Gives the setup pages the licence store of a settings directory.
final class LicenseSupport {
    @NotNull
    static LicenseStore forDirectories(@NotNull SettingsDirectories directories) {
        final FileLicenseManager store = FileLicenseManager.create(directories.getDefaultDir(), Environment2.get());
        store.setDirectory(directories.getSettingsDir());
        return store;
    }
}
