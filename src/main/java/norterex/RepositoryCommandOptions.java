/*
 * Handles the repository-list command line options without the GUI. addOptions registers the two
 * option specs on the parser, and handle needs those specs, so it must run after addOptions and
 * parsing. handle loads repositories.xml from the settings directory, adds and saves a directory,
 * then prints the list. A failed check or save ends the process with exit code -1.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Command line options that work on the repository list (repositories.xml) without starting the GUI.
public final class RepositoryCommandOptions {

    private OptionSpec<File> addRepositoryOption;
    private OptionSpec<Void> listRepositoriesOption;

    public void addOptions(@NotNull OptionParser parser) {
        addRepositoryOption = parser.accepts("add-repository", "add the given Git repository to the repository list")
            .withRequiredArg()
            .ofType(File.class)
            .describedAs("directory");
        listRepositoriesOption = parser.accepts("list-repositories", "print the repositories of the repository list");
    }

    // Returns true if an option of this set was given (and handled).
    public boolean handle(@NotNull OptionSet options, @NotNull SettingsDirectories settingsDirs, @Nullable File cwd) {
        // When neither option is given, the caller goes on and the repository list is not even
        // loaded.
        if (!options.has(addRepositoryOption) && !options.has(listRepositoriesOption)) {
            return false;
        }

        final File file = new File(settingsDirs.getSettingsDir(), "repositories.xml");
        final RepositoryManager repositories = RepositoryManager.load(file, new HashSet());

        if (options.has(addRepositoryOption)) {
            File dir = options.valueOf(addRepositoryOption);
            // A relative path is taken against the caller's cwd: for example, repo with cwd
            // /home/u gives /home/u/repo. With no cwd, getAbsoluteFile below resolves it against
            // the process's working directory.
            if (!dir.isAbsolute() && cwd != null) {
                dir = new File(cwd, dir.getPath());
            }
            dir = dir.getAbsoluteFile().toPath().normalize().toFile();  // "." and ".." as the folder they name
            if (!EnvVarParser.isWorkTreeDir(dir)) {  // a bare repository too, as the open route takes it
                System.err.println(dir + " is no Git repository.");
                System.exit(-1);  // a refused command line fails
                return true;
            }
            repositories.getOrAddRepository(dir, true, null);
            try {
                repositories.save();
                System.out.println("Added " + dir);
            } catch (IOException e) {
                // On a failed save the process exits, so no "Added" line is printed.
                System.err.println("Could not save " + file + ": " + e.getMessage());
                System.exit(-1);
            }
        }

        // This runs after the add, so when both options are given the newly added directory is
        // printed too.
        if (options.has(listRepositoriesOption)) {
            for (Object repository : repositories.getRepositories()) {
                System.out.println(((Repository2) repository).getFile());
            }
        }
        return true;
    }
}
