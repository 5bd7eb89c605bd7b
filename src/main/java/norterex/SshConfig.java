/*
 * Holds an immutable pair of SSH choices: whether the system SSH is used, and which directory SSH
 * files are read from. A shared default is built once.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Default SSH configuration used for fresh settings.
public final class SshConfig {

    /**
     * Built when the class is initialized from the user.home system property, so the default
     * directory is the .ssh folder in the JVM user's home; later changes to the property do not
     * affect it.
     */
    public static final SshConfig defaults = new SshConfig(false, new File(System.getProperty("user.home"), ".ssh"));

    private final boolean useSystemSsh;
    private final File sshDirectory;

    public SshConfig(boolean useSystemSsh, @NotNull File sshDirectory) {
        this.useSystemSsh = useSystemSsh;
        this.sshDirectory = sshDirectory;
    }

    public boolean isUseSystemSsh() {
        return useSystemSsh;
    }

    @NotNull
    public File getSshDirectory() {
        return sshDirectory;
    }
}
