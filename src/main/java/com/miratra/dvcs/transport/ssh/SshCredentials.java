package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AuthInfo;
import norterex.PrivateKeyData;

// The login of a user at an SSH host: a password, or a private key with its passphrase, and whether the
// host accepted it.
public final class SshCredentials {
    private final String userName;
    private final String host;
    private final AuthInfo password = new AuthInfo();
    private PrivateKeyData privateKey;
    private boolean accepted;

    public SshCredentials(@NotNull String userName, @NotNull String host) {
        this.userName = userName;
        this.host = host;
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
}
