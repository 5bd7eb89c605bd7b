package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.io.IOException;

import com.jcraft.jsch.Session;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.KnownHosts;
import net.schmizz.sshj.SSHClient;
import org.jetbrains.annotations.NotNull;

// Opens logged-in SSH connections (with one of the SSH libraries) and closes all of them again.
public interface SshConnectionFactory {
    SSHClient connect(@NotNull String userName, @NotNull String server, int port, @NotNull SshOptions options, @NotNull File knownHostsFile) throws IOException;

    @NotNull
    Session connectSession(@NotNull String userName, @NotNull String server, int port, @NotNull SshOptions options, @NotNull File knownHostsFile) throws IOException;

    @NotNull
    Connection connectWithKnownHosts(@NotNull String userName, @NotNull String server, int port, @NotNull SshOptions options, @NotNull KnownHosts knownHosts) throws IOException;

    void close();

    // whether the user cancelled the login
    boolean isAuthAborted();
}
