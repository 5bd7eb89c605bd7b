package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Options of one SSH connection: the identity file to log in with (as ssh -i) and the accepted host key algorithms.
public final class SshOptions {
    @Nullable
    private final File identityFile;
    private final List<String> hostKeyAlgorithms;

    public SshOptions(@Nullable File identityFile, @NotNull List<String> hostKeyAlgorithms) {
        this.identityFile = identityFile;
        this.hostKeyAlgorithms = hostKeyAlgorithms;
    }

    @Nullable
    public File getIdentityFile() {
        return identityFile;
    }

    @NotNull
    public List<String> getHostKeyAlgorithms() {
        return hostKeyAlgorithms;
    }
}
