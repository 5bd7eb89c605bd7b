package norterex;

import org.jetbrains.annotations.NotNull;

// Drops the cached diffs of a window when its repositories change (anything fired on the window's listener list
// other than the diff cache itself storing a newly loaded diff), so that they are loaded anew.
final class FileContentLoaderHook implements ChangeListener {
    @NotNull
    private final DiffCache diffCache;

    FileContentLoaderHook(@NotNull ProxyConfig connectionSettings, @NotNull DiffCache diffCache) {
        this.diffCache = diffCache;
    }

    @Override
    public void notifyChanged(Object source) {
        if (source != diffCache) {
            diffCache.clear();
        }
    }
}
