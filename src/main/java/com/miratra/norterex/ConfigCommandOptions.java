/*
 * Lets the command line set or print the configured Git executable. addOptions must run first to
 * register the two options on the parser; handle then returns false when neither was given, so
 * startup can go on. Otherwise it loads the settings, applies a set (checking, resolving and
 * saving the file), then a show, and returns true.
 */
package com.miratra.norterex;

import java.io.File;
import java.io.IOException;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.SettingsSupplier;

// Command line options that read or change the application settings (settings.xml) without starting the GUI.
public final class ConfigCommandOptions {

    /**
     * Both specs stay null until addOptions runs, so handle relies on it having been called with
     * the same parser.
     */
    private OptionSpec<File> setGitExecutableOption;
    private OptionSpec<Void> showGitExecutableOption;

    public void addOptions(@NotNull OptionParser parser) {
        setGitExecutableOption = parser.accepts("set-git-executable", "configure the Git executable to use")
            .withRequiredArg()
            .ofType(File.class)
            .describedAs("file");
        showGitExecutableOption = parser.accepts("show-git-executable", "print the configured Git executable");
    }

    // Returns true if an option of this set was given (and handled).
    public boolean handle(@NotNull OptionSet options, @NotNull SettingsSupplier settingsSupplier, @Nullable File cwd) {
        if (!options.has(setGitExecutableOption) && !options.has(showGitExecutableOption)) {
            return false;
        }

        // The settings are loaded only once an option of this set is present.
        final AppSettings settings = settingsSupplier.get();

        if (options.has(setGitExecutableOption)) {
            File executable = options.valueOf(setGitExecutableOption);
            // A relative argument is resolved against cwd, e.g. cwd "/work" and "bin/git" give
            // "/work/bin/git"; with no cwd the path is checked as given.
            if (!executable.isAbsolute() && cwd != null) {
                executable = new File(cwd, executable.getPath());
            }
            if (!executable.isFile()) {
                System.err.println(executable + " does not exist.");
                System.exit(-1);  // a refused command line fails
                return true;
            }
            // The absolute form is stored, so the saved value does not depend on a working
            // directory.
            settings.getGitSettings().setFile(executable.getAbsoluteFile());
            try {
                settings.save();
            } catch (IOException e) {
                System.err.println("Could not save the settings: " + e.getMessage());
                System.exit(-1);
                return true;
            }
        }

        // This runs after any set, so giving both options prints the newly saved executable.
        if (options.has(showGitExecutableOption)) {
            final File executable = settings.getGitSettings().getExecutable();
            System.out.println(executable != null ? executable.getPath() : "(none)");
        }
        return true;
    }
}
