package norterex;

import org.jetbrains.annotations.NotNull;

// The settings of the Git project windows, kept with the application settings: the view options of the
// repository operations (which files, columns and filters are shown).
public final class ConfigGroup implements Storable {
    private final ViewOptions operationCache = new ViewOptions();
    private final CacheService cacheService = new CacheService();
    private final WatchSettings watchSettings = new WatchSettings();
    private final RefreshSettings refreshSettings = new RefreshSettings();
    private final TableStyle textBundles = new TableStyle();

    @NotNull
    public ViewOptions getOperationCache() {
        return operationCache;
    }

    // where the windows cache the scan results of their repositories
    @NotNull
    public CacheService getCacheService() {
        return cacheService;
    }

    // the cache entries of the repositories table are the cached scan results
    @NotNull
    public CacheService getCacheEntries() {
        return cacheService;
    }

    @NotNull
    public WatchSettings getWatchSettings() {
        return watchSettings;
    }

    @NotNull
    public RefreshSettings getRefreshSettings() {
        return refreshSettings;
    }

    // the fonts of the text components (diff and output texts)
    @NotNull
    public TableStyle getTextBundles() {
        return textBundles;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        operationCache.save(writer);  // the Files views' filters and style
        writer.write("cache", cacheService);
        writer.write("watch", watchSettings);
        writer.write("refresh", refreshSettings);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        operationCache.load(reader);
        reader.read("cache", cacheService);
        reader.read("watch", watchSettings);
        reader.read("refresh", refreshSettings);
    }
}
