/*
 * Holds the SSH preferences, starting from the SshConfig defaults and stored under the keys
 * "useSystemSsh" and "sshDirectory". readSettings passes the current values as fallbacks, so the
 * defaults remain where nothing is read.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.PropReader;
import norterex.PropUtil;
import norterex.PropWriter;
import norterex.SshConfig;
import norterex.Storable;

// SSH preferences: whether the system SSH client is used, and the key directory.
public final class SshSettings implements Storable {

    private boolean enabled;
    /**
     * May be null; ConnectorSessionFactory then takes the directory from the SshConfig defaults.
     */
    private File sshDirectory;

    public SshSettings(@NotNull SshConfig defaults) {
        enabled = defaults.isUseSystemSsh();
        sshDirectory = defaults.getSshDirectory();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Nullable
    public File getSshDirectory() {
        return sshDirectory;
    }

    public void setSshDirectory(@Nullable File sshDirectory) {
        this.sshDirectory = sshDirectory;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putBoolean("useSystemSsh", enabled);
        // Written through PropUtil under the same key that readSettings reads back.
        PropUtil.writeFile(writer, "sshDirectory", sshDirectory);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) {
        enabled = reader.getBoolean("useSystemSsh", enabled);
        sshDirectory = PropUtil.readFile(reader, "sshDirectory", sshDirectory);
    }
}
