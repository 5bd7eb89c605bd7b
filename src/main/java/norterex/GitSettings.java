package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Git preferences: executable, git-flow check, hidden ref patterns.
public final class GitSettings extends ExecutableSettings implements Storable, GitPathStore {

    private boolean checkFlow = true;
    private final List<String> refFilterSettings = new ArrayList<>();
    // options of one repository (the "norterex" section of its config), see load(File, FS)
    private final java.util.Map<String, Boolean> repositoryOptions = new java.util.HashMap<>();

    // the settings with the options of the repository of the working tree
    @NotNull
    public static GitSettings load(@NotNull File workTree, @NotNull org.eclipse.jgit.util.FS fs) throws java.io.IOException {
        GitSettings settings = new GitSettings();
        try (org.eclipse.jgit.lib.Repository repository = RepoContext2.builderOf(workTree).setFS(fs).setMustExist(true).build()) {
            org.eclipse.jgit.lib.Config config = repository.getConfig();
            for (String name : config.getNames("norterex")) {
                settings.repositoryOptions.put(name, config.getBoolean("norterex", name, false));
            }
        }
        return settings;
    }

    // a repository option read by load; null when the repository does not set it
    @Nullable
    public Boolean get(@NotNull String key) {
        return repositoryOptions.get(key);
    }

    public void setCheckFlow(boolean checkFlow) {
        this.checkFlow = checkFlow;
    }

    // Ref name patterns hidden in the views; modifiable.
    @NotNull
    public List<String> getRefFilterSettings() {
        return refFilterSettings;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        PropUtil.writeFile(writer, "executable", getExecutable());
        writer.putBoolean("checkFlow", checkFlow);
        writer.writeList("hiddenRefs", refFilterSettings);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        setFile(PropUtil.readFile(reader, "executable", getExecutable()));
        checkFlow = reader.getBoolean("checkFlow", checkFlow);
        List patterns = new ArrayList();
        reader.readList("hiddenRefs", patterns);
        refFilterSettings.clear();
        for (Object pattern : patterns) {
            if (pattern != null) {
                refFilterSettings.add((String)pattern);
            }
        }
    }

    // the name of the first branch of new repositories: the user's init.defaultBranch, null if not set
    @Nullable
    public String getInitialBranchName() {
        try {
            return org.eclipse.jgit.util.SystemReader.getInstance().getUserConfig().getString("init", null, "defaultBranch");
        } catch (java.io.IOException | org.eclipse.jgit.errors.ConfigInvalidException e) {
            return null;
        }
    }
}
