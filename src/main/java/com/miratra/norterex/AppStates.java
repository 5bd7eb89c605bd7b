/*
 * Loads and saves the application's state files in one settings directory. The constructor reads
 * settings.xml through AppSettings.load first, and then points NetworkConfig and JGit's HTTP
 * transport at its proxy settings. It then installs a JGit config reader that takes more of git's
 * enum spellings, and loads alerts.xml, projects.xml, ui-settings.xml, hostingProviders.xml and
 * credentials.xml into their stores. It merges a github.xml account into the providers and loads
 * repositories.xml last. Every read failure goes into the shared readExceptions set instead of
 * stopping the start. Write failures are logged per file, so save still writes the remaining
 * files.
 */
package com.miratra.norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Credential;
import norterex.DirectoryListing;
import norterex.ErrorReporter;
import norterex.FileLicenseManager;
import norterex.GitHubSettings;
import norterex.NamedLogger;
import norterex.LoggerFactory;
import norterex.NavigationMenu;
import norterex.NetworkConfig;
import norterex.PathMacros;
import norterex.PropReader;
import norterex.PropUtil;
import norterex.PropWriter;
import norterex.PropertyException;
import norterex.RegistryBuilder;
import norterex.RepositoryHistoryStore;
import norterex.RepositoryManager;
import norterex.RepositoryStateManager;
import norterex.SettingsContext;
import norterex.SettingsDirectories;
import norterex.SshConfig;
import norterex.Storable;

// The application's persistent state: the settings (settings.xml) and the other files of the settings directory.
public final class AppStates {

    private static final NamedLogger log = LoggerFactory.getLogger("norterex.settings");

    // A set of strings stored as a list.
    private static final class StringSetStore implements Storable {
        /**
         * A sorted set, so duplicates collapse and the file lists ids in order. getAlertStates
         * hands this set out directly, which is why it is synchronized.
         */
        final Set<String> values = Collections.synchronizedSet(new TreeSet<>());

        @Override
        public void writeSettings(@NotNull PropWriter writer) throws PropertyException {
            // Iterating a synchronizedSet needs its own lock held, so the copy is made under it
            // while other threads block on add.
            synchronized (values) {
                writer.writeList("items", new ArrayList<>(values));
            }
        }

        @Override
        public void readSettings(@NotNull PropReader reader) throws PropertyException {
            // The reader fills an untyped list. Null entries are skipped, and the rest are added
            // to what the set already holds rather than replacing it.
            List items = new ArrayList();
            reader.readList("items", items);
            for (Object item : items) {
                if (item != null) {
                    values.add((String)item);
                }
            }
        }
    }

    // State of the project windows (projects.xml).
    public static final class Projects implements Storable {
        private File gitExecutable;

        @Nullable
        public File getGitExecutable() {
            return gitExecutable;
        }

        // Remembers the Git executable the projects work with; returns whether it changed.
        public boolean setGitExecutable(@Nullable File gitExecutable) {
            // Objects.equals treats two nulls as equal, so clearing an already unset executable
            // returns false.
            if (Objects.equals(this.gitExecutable, gitExecutable)) {
                return false;
            }
            this.gitExecutable = gitExecutable;
            return true;
        }

        @Override
        public void writeSettings(@NotNull PropWriter writer) {
            PropUtil.writeFile(writer, "gitExecutable", gitExecutable);
        }

        @Override
        public void readSettings(@NotNull PropReader reader) {
            // The current value is the default, so a file without the key keeps it.
            gitExecutable = PropUtil.readFile(reader, "gitExecutable", gitExecutable);
        }
    }

    // The toolbar layouts by toolbar id (ui-settings.xml).
    public static final class ToolbarLayouts implements Storable {
        private final Map<String, NavigationMenu> layouts = new HashMap<>();

        @NotNull
        public synchronized NavigationMenu getLayout(@NotNull String toolbarId) {
            // Creates and keeps an empty layout for an id on first request. Later calls return
            // that same object, and its id is written by writeSettings from then on.
            return layouts.computeIfAbsent(toolbarId, NavigationMenu::new);
        }

        @Override
        public synchronized void writeSettings(@NotNull PropWriter writer) throws PropertyException {
            // The ids are sorted because HashMap order is not stable. The id list comes first so
            // that readSettings knows which "toolbar-<id>" entries to read.
            List<String> ids = new ArrayList<>(layouts.keySet());
            Collections.sort(ids);
            writer.writeList("toolbars", ids);
            for (String id : ids) {
                writer.write("toolbar-" + id, layouts.get(id));
            }
        }

        @Override
        public synchronized void readSettings(@NotNull PropReader reader) throws PropertyException {
            // Each listed id gets its layout through getLayout, so reading fills existing layouts
            // or creates them. Null ids are skipped.
            List ids = new ArrayList();
            reader.readList("toolbars", ids);
            for (Object id : ids) {
                if (id != null) {
                    reader.read("toolbar-" + id, getLayout((String)id));
                }
            }
        }
    }

    // The configured hosting providers (hostingProviders.xml).
    public static final class HostingProviders implements Storable {
        /**
         * Insertion-ordered, and an equal provider is not added twice.
         */
        private final Set providers = new LinkedHashSet();

        @NotNull
        public synchronized Set getAll() {
            // Returns a copy, so callers can iterate while others add or remove providers.
            return new LinkedHashSet(providers);
        }

        public synchronized void add(@NotNull Storable provider) {
            providers.add(provider);
        }

        public synchronized void remove(@NotNull Storable provider) {
            providers.remove(provider);
        }

        @Override
        public synchronized void writeSettings(@NotNull PropWriter writer) throws PropertyException {
            // Objects are written with the type names of providerTypes, which store passes in for
            // this file.
            writer.writeObjects("providers", new ArrayList(providers));
        }

        @Override
        public synchronized void readSettings(@NotNull PropReader reader) throws PropertyException {
            // Providers read from the file are added to the set, built by the factories registered
            // for their type names.
            reader.readObjects("providers", providers);
        }
    }

    // The stored logins (credentials.xml).
    public static final class Credentials implements Storable {
        private final List credentials = new ArrayList();

        @NotNull
        public synchronized List getAll() {
            // A copy, so a caller's changes never reach the stored list.
            return new ArrayList(credentials);
        }

        public synchronized void add(@NotNull Credential credential) {
            credentials.add(credential);
        }

        @Override
        public synchronized void writeSettings(@NotNull PropWriter writer) throws PropertyException {
            writer.writeObjects("credentials", credentials);
        }

        @Override
        public synchronized void readSettings(@NotNull PropReader reader) throws PropertyException {
            // Read credentials are appended to the list, which may already hold some.
            reader.readObjects("credentials", credentials);
        }
    }

    /**
     * Filled by every load in this class and by AppSettings.load, RepositoryManager.load and
     * GitHubSettings.load with the files that could not be read.
     */
    private final Set readExceptions;
    private final SettingsDirectories settingsDirs;
    private final PathMacros pathMacros;
    private final File settingsDir;
    private final SettingsContext settingsContext;
    private final RegistryBuilder providerTypes = new RegistryBuilder();
    private final RegistryBuilder credentialTypes = new RegistryBuilder();

    private final AppSettings appSettings;
    private final StringSetStore alertStates = new StringSetStore();
    private final Projects projects = new Projects();
    private final ToolbarLayouts toolbarLayouts = new ToolbarLayouts();
    private final HostingProviders hostingProviders = new HostingProviders();
    private final Credentials credentials = new Credentials();
    private final RepositoryStateManager repositoryStates = new RepositoryStateManager();
    private final RepositoryHistoryStore fetchStates = new RepositoryHistoryStore();
    private RepositoryManager repositoryManager;
    private DirectoryListing directoryListing;

    public AppStates(@NotNull Set readExceptions, @NotNull SettingsDirectories settingsDirs, @NotNull FileLicenseManager licenseStore, @Nullable PathMacros pathMacros) {
        this.readExceptions = readExceptions;
        this.settingsDirs = settingsDirs;
        this.pathMacros = pathMacros;
        this.settingsDir = settingsDirs.getSettingsDir();
        this.settingsContext = new SettingsContext();

        // Maps the type names stored in hostingProviders.xml to factories. GitHub and Bitbucket
        // accounts share the one settingsContext, and GitLab gets secrets.properties in the
        // settings directory.
        providerTypes.register("GitHub", GitHubSettings.class, () -> new GitHubSettings(settingsContext));
        providerTypes.register("Bitbucket", norterex.BitbucketSettings.class, () -> new norterex.BitbucketSettings(settingsContext));
        providerTypes.register("GitLab", norterex.GitLabAccount.class, new norterex.GitLabConnectionFactory(null, new norterex.SecretsFile(new File(settingsDir, "secrets.properties"))));
        credentialTypes.register("Credential", Credential.class, Credential::new);

        // settings.xml must be read first, because the next line takes the proxy configuration
        // from it.
        appSettings = AppSettings.load(new File(settingsDir, "settings.xml"), pathMacros, settingsDirs, SshConfig.defaults, readExceptions);
        NetworkConfig.instance.setProxyConfig(appSettings.getProxySettings());
        // Git over HTTP goes through the proxy of the settings, as the hosting clients
        org.eclipse.jgit.transport.HttpTransport.setConnectionFactory(new org.eclipse.jgit.transport.http.JDKHttpConnectionFactory() {
            @Override
            public org.eclipse.jgit.transport.http.HttpConnection create(java.net.URL url, java.net.Proxy proxy) throws IOException {
                try {
                    // Ignores the proxy JGit chose and asks NetworkConfig's resolver for this URL
                    // instead. A URISyntaxException is wrapped because create may only throw
                    // IOException.
                    return super.create(url, NetworkConfig.instance.getProxyResolver().getProxy(url.toURI()));
                } catch (java.net.URISyntaxException e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
        });
        // git takes a setting's boolean words (on/off/1/0) where it also takes yes/no (fetch.recurseSubmodules, submodule.*.fetchRecurseSubmodules); JGit only yes/no/true/false
        org.eclipse.jgit.lib.Config.setTypedConfigGetter(new org.eclipse.jgit.lib.DefaultTypedConfigGetter() {
            @Override
            public <T extends Enum<?>> T getEnum(org.eclipse.jgit.lib.Config config, T[] all, String section, String subsection, String name, T defaultValue) {
                // The raw string is read once and checked below against three kinds of git
                // spelling before JGit's own parsing.
                String raw = config.getString(section, subsection, name);
                Boolean set = org.eclipse.jgit.lib.Config.isMissing(raw) ? Boolean.TRUE : org.eclipse.jgit.util.StringUtils.toBooleanOrNull(raw);  // a key with no value is true
                // git's diff algorithms that JGit lacks (diff.algorithm = patience, minimal, default): histogram, which extends patience, and myers
                String algorithm = all instanceof org.eclipse.jgit.diff.DiffAlgorithm.SupportedAlgorithm[] ? raw : null;
                // Only for diff algorithm enums: "patience" maps to HISTOGRAM, "minimal" or
                // "default" to MYERS, and anything else to null, which matches no constant.
                algorithm = "patience".equalsIgnoreCase(algorithm) ? "HISTOGRAM" : "minimal".equalsIgnoreCase(algorithm) || "default".equalsIgnoreCase(algorithm) ? "MYERS" : null;
                // git's pull.rebase (branch.<name>.rebase) = m, i and gpg.format = ssh (as x509, which JGit cannot sign either; every commit failed)
                String other = java.util.Map.of("rebase=m", "MERGES", "rebase=i", "INTERACTIVE", "format=ssh", "X509").get(name + "=" + raw);
                for (T value : all) {
                    // && binds tighter than ||, so the boolean test only applies when set is not
                    // null. For example, "on" gives set TRUE, and the first constant named YES,
                    // TRUE or REBASE is returned, while "off" looks for NO. The order of the
                    // enum's constants decides ties.
                    if (set != null && value.name().matches(set ? "YES|TRUE|REBASE" : "NO") || value.name().equals(algorithm) || value.name().equals(other)) {
                        return value;
                    }
                }
                // When nothing matched, JGit's own parsing runs, including its default value.
                return super.getEnum(config, all, section, subsection, name, defaultValue);
            }
        });

        // Files without polymorphic objects need no type registry, so null is passed.
        load("alerts.xml", alertStates, null);
        load("projects.xml", projects, null);
        load("ui-settings.xml", toolbarLayouts, null);
        load("hostingProviders.xml", hostingProviders, providerTypes);
        load("credentials.xml", credentials, credentialTypes);

        // an older version kept the GitHub account in its own file
        GitHubSettings legacyGitHub = GitHubSettings.load(new File(settingsDir, "github.xml"), settingsContext, readExceptions);
        if (legacyGitHub != null) {
            // Added after hostingProviders.xml has been read, so the next saveHostingProviders
            // also writes this account into that file.
            hostingProviders.add(legacyGitHub);
        }
        initRepositories();  // with the other files, so a broken repositories.xml is among those the start reports
    }

    /**
     * A missing file is not an error and leaves the target's defaults in place. A read failure is
     * reported into readExceptions rather than thrown.
     */
    private void load(String fileName, Storable target, @Nullable RegistryBuilder types) {
        File file = new File(settingsDir, fileName);
        if (!file.exists()) {
            return;
        }
        try {
            PropReader.load(file, target, pathMacros, types);
        } catch (IOException | PropertyException e) {
            ErrorReporter.reportInvalidFile(e, file, log, readExceptions);
        }
    }

    private void store(String fileName, Storable source, @Nullable RegistryBuilder types) {
        File file = new File(settingsDir, fileName);
        try {
            // The root name is the file name up to its first dot: "ui-settings.xml" gives
            // "ui-settings".
            PropWriter.save(source, fileName.substring(0, fileName.indexOf('.')), file, pathMacros, types);
        } catch (IOException e) {
            // Logged rather than thrown, so one failing file does not stop save from writing the
            // others.
            log.error("could not write " + file.getAbsolutePath(), e);
        }
    }

    @NotNull
    public AppSettings getAppSettings() {
        return appSettings;
    }

    @NotNull
    public SettingsDirectories getSettingsDirs() {
        return settingsDirs;
    }

    @Nullable
    public PathMacros getPathMacros() {
        return pathMacros;
    }

    @NotNull
    public SettingsContext getSettingsContext() {
        return settingsContext;
    }

    // Ids of the alerts the user does not want to see again.
    @NotNull
    public Set<String> getAlertStates() {
        // The live synchronized set: changes reach disk on the next save. Iterating it needs
        // synchronized on the set.
        return alertStates.values;
    }

    @NotNull
    public Projects getProjects() {
        return projects;
    }

    @NotNull
    public ToolbarLayouts getToolbarLayouts() {
        return toolbarLayouts;
    }

    @NotNull
    public HostingProviders getHostingProviders() {
        return hostingProviders;
    }

    @NotNull
    public Credentials getCredentialsStore() {
        return credentials;
    }

    @NotNull
    public RepositoryStateManager getRepositoryStates() {
        return repositoryStates;
    }

    @NotNull
    public RepositoryHistoryStore getFetchStates() {
        return fetchStates;
    }

    // Loads repositories.xml; the repository list is available afterwards.
    public synchronized void initRepositories() {
        // Runs once. Because the method is synchronized, concurrent first callers share one load
        // of repositories.xml.
        if (repositoryManager != null) {
            return;
        }
        // The DirectoryListing is built on this manager, so both fields are set together.
        repositoryManager = RepositoryManager.load(new File(settingsDir, "repositories.xml"), readExceptions);
        directoryListing = new DirectoryListing(repositoryManager);
    }

    @NotNull
    public synchronized RepositoryManager getRepositoryManager() {
        // Calling initRepositories first means the getter never returns null, even if no earlier
        // call loaded the file.
        initRepositories();
        return repositoryManager;
    }

    @NotNull
    public synchronized DirectoryListing getDirectoryListing() {
        initRepositories();
        return directoryListing;
    }

    public void saveSettings() {
        try {
            appSettings.save();
        } catch (IOException e) {
            // Logged, so a failed settings.xml write does not stop the other files in save.
            log.error("could not write " + appSettings.getFile().getAbsolutePath(), e);
        }
    }

    public void saveProjects() {
        store("projects.xml", projects, null);
    }

    public void saveHostingProviders() {
        store("hostingProviders.xml", hostingProviders, providerTypes);
    }

    public void saveCredentials() {
        store("credentials.xml", credentials, credentialTypes);
    }

    // Writes all settings files.
    public synchronized void save() {
        // Writes settings.xml first and then each other file in turn. Each write logs its own
        // failure.
        saveSettings();
        store("alerts.xml", alertStates, null);
        saveProjects();
        store("ui-settings.xml", toolbarLayouts, null);
        saveHostingProviders();
        saveCredentials();
        // repositories.xml is written only when it was loaded, so an unloaded manager never
        // overwrites the file.
        if (repositoryManager != null) {
            try {
                repositoryManager.save();
            } catch (IOException e) {
                log.error("could not write repositories.xml", e);
            }
        }
    }
}
