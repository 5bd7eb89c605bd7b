/*
 * Holds the per-repository settings handlers and a map of root states. The constructor registers
 * the two type names PropReader needs to rebuild them and loads the file when it exists.
 * writeSettings stores the handlers under "handlers", the root list under "roots", and each root's
 * settings under "root-" plus its path; readSettings reads them back in the same order. The
 * methods that touch the handler list are synchronized on the registry, while RootStates guards
 * its own map.
 */
package com.miratra.norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ErrorReporter;
import norterex.NamedLogger;
import norterex.LoggerFactory;
import norterex.PathMacros;
import norterex.PropReader;
import norterex.PropUtil;
import norterex.PropWriter;
import norterex.PropertyException;
import norterex.RegistryBuilder;
import norterex.RepositorySettings;
import norterex.RootSettings;
import norterex.RootSettingsHolder;
import norterex.RootSettingsSet;
import norterex.SettingsHandler;
import norterex.SettingsSource;
import norterex.GitRepo;
import norterex.Settings;
import norterex.Storable;

// The per-repository settings (repository-settings.xml): settings handlers and the root settings of each repository.
public final class RepositorySettingsRegistry implements Storable, RootSettingsHolder, SettingsSource {

    private static final NamedLogger log = LoggerFactory.getLogger("norterex.settings");

    // The stored state of one repository root.
    public static final class RootState {
        private final RootSettings settings = new RootSettings();

        @NotNull
        public RootSettings getSettings() {
            return settings;
        }
    }

    // Root states by repository directory; created on first access.
    public static final class RootStates {
        /**
         * Keyed by File equality, so the same directory written as two different path strings gets
         * two states.
         */
        private final Map<File, RootState> states = new HashMap<>();

        @NotNull
        public synchronized RootState get(@NotNull File root) {
            // Creates and stores an empty state on the first lookup, so even a plain get makes the
            // root appear in getRoots and in the next write.
            return states.computeIfAbsent(root, r -> new RootState());
        }

        @NotNull
        synchronized List<File> getRoots() {
            // A copy, so callers can iterate while other threads add roots.
            return new ArrayList<>(states.keySet());
        }
    }

    private final RegistryBuilder types = new RegistryBuilder();
    private final List<SettingsHandler> settingsHandlers = new ArrayList<>();
    private final RootStates rootStates = new RootStates();
    private final RootSettingsSet rootSettingsSet = new RootSettingsSet();

    public RepositorySettingsRegistry(@NotNull File file, @Nullable PathMacros pathMacros, @Nullable Set invalidFiles) {
        // The factory hands this registry to every RepositorySettings that the reader rebuilds.
        types.register("RepositorySettings", RepositorySettings.class, () -> new RepositorySettings(this));
        types.register("RootSettings", RootSettings.class, RootSettings::new);
        if (file.exists()) {
            try {
                // Calls back into readSettings. A read or property error is passed to
                // ErrorReporter with the file and invalidFiles instead of failing construction.
                PropReader.load(file, this, pathMacros, types);
            } catch (IOException | PropertyException e) {
                ErrorReporter.reportInvalidFile(e, file, log, invalidFiles);
            }
        }
    }

    @NotNull
    public synchronized List<SettingsHandler> getSettingsHandlers() {
        // Returns a copy, so callers iterate without holding the registry's lock.
        return new ArrayList<>(settingsHandlers);
    }

    // The names of the repositories that have settings.
    @NotNull
    @Override
    public synchronized Set getNames() {
        // TreeSet returns the names sorted with duplicates merged; handlers without a name are
        // skipped.
        Set<String> names = new java.util.TreeSet<>();
        for (SettingsHandler handler : settingsHandlers) {
            if (handler instanceof RepositorySettings && ((RepositorySettings)handler).getName3() != null) {
                names.add(((RepositorySettings)handler).getName3());
            }
        }
        return names;
    }

    // The settings of the repository; new (empty) settings are added for a repository that has none yet.
    @NotNull
    @Override
    public synchronized Settings getSettingsFor(@NotNull GitRepo repo) {
        for (SettingsHandler handler : settingsHandlers) {
            // Matches the repository directory against each handler's files, and the first
            // matching handler wins.
            if (handler instanceof RepositorySettings && ((RepositorySettings)handler).getFiles().getItems().contains(repo.getDirectory())) {
                return (RepositorySettings)handler;
            }
        }
        // When nothing matches, a new handler holding this directory is registered and becomes
        // part of the next writeSettings.
        RepositorySettings settings = new RepositorySettings(this);
        settings.getSettings().add(repo.getDirectory());
        settingsHandlers.add(settings);
        return settings;
    }

    @NotNull
    public RootStates getRootStates() {
        return rootStates;
    }

    @Override
    public RootSettingsSet getRootSettingsSet() {
        return rootSettingsSet;
    }

    @Override
    public synchronized void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        writer.writeObjects("handlers", settingsHandlers);
        // Taken once, so the "roots" list and the "root-" entries below come from the same
        // snapshot.
        List<File> roots = rootStates.getRoots();
        PropUtil.writeList(writer, "roots", roots);
        for (File root : roots) {
            writer.write("root-" + root.getPath(), rootStates.get(root).getSettings());
        }
    }

    @Override
    public synchronized void readSettings(@NotNull PropReader reader) throws PropertyException {
        reader.readObjects("handlers", settingsHandlers);
        // Reads "roots" first to learn which "root-<path>" keys exist, mirroring the write order.
        // Each root's state is created on demand and filled in place.
        for (Object root : PropUtil.readList(reader, "roots")) {
            reader.read("root-" + ((File)root).getPath(), rootStates.get((File)root).getSettings());
        }
    }
}
