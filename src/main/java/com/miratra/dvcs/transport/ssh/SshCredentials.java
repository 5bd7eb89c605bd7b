package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AuthInfo;
import norterex.PrivateKeyData;
import norterex.SshConfig;

// The login of a user at an SSH host: a password, or a private key with its passphrase, and whether the
// host accepted it.
public final class SshCredentials {
    private final String userName;
    private final String host;
    private final AuthInfo password = new AuthInfo();
    private PrivateKeyData privateKey;
    private boolean accepted;
    private boolean saved;

    public SshCredentials(@NotNull String userName, @NotNull String host) {
        this.userName = userName;
        this.host = host;
    }

    // new credentials for a login not made before, with the defaults of the SSH configuration
    @NotNull
    public static SshCredentials create(@NotNull String userName, @NotNull String host, @NotNull SshConfig defaults) {
        return new SshCredentials(userName, host);
    }

    @NotNull
    public String getUserName() {
        return userName;
    }

    @NotNull
    public String getHost() {
        return host;
    }

    @NotNull
    public AuthInfo getPassword() {
        return password;
    }

    // the private key to log in with; null to log in with the password
    @Nullable
    public PrivateKeyData getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(@Nullable PrivateKeyData privateKey) {
        this.privateKey = privateKey;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    // whether the credentials are kept by the credentials provider (they were stored after a login)
    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
