package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

// What the user entered in the SSH LoginDialog.
final class LoginResult {
    private final SshCredentials credentials;

    LoginResult(@NotNull SshCredentials credentials) {
        this.credentials = credentials;
    }

    @NotNull
    SshCredentials getCredentials() {
        return credentials;
    }
}
