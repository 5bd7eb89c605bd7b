/*
 * Holds one set of login secrets and applies it to the connection of whichever SSH library is in
 * use: sshj, jsch or trilead. Each variant uses the private key when one is set and falls back to
 * the password otherwise. The sshj and trilead variants end in an IOException on a refused login,
 * while the jsch variant throws from session.connect.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.io.IOException;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.trilead.ssh2.Connection;
import net.schmizz.sshj.SSHClient;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Logs a connection in with a private key (and its passphrase) or else with a password, for each SSH library.
final class SshAuthenticator {
    @Nullable
    private final File privateKeyFile;
    @Nullable
    private final String passphrase;
    @Nullable
    private final String password;

    SshAuthenticator(@Nullable File privateKeyFile, @Nullable String passphrase, @Nullable String password) {
        this.privateKeyFile = privateKeyFile;
        this.passphrase = passphrase;
        this.password = password;
    }

    void authenticate(@NotNull String userName, @NotNull SSHClient client) throws IOException {
        if (privateKeyFile != null) {
            // An empty passphrase counts as none, so the key file is loaded without decryption.
            client.authPublickey(userName, passphrase != null && !passphrase.isEmpty()
                    ? client.loadKeys(privateKeyFile.getPath(), passphrase) : client.loadKeys(privateKeyFile.getPath()));
        } else {
            // A missing password is sent as an empty string.
            client.authPassword(userName, password != null ? password : "");
        }
    }

    void authenticate(@NotNull String userName, @NotNull JSch jsch, @NotNull Session session) throws JSchException {
        if (privateKeyFile != null) {
            jsch.addIdentity(privateKeyFile.getPath(), passphrase);
        } else {
            session.setPassword(password);
        }
        // connect opens the connection and logs in, so it must come after the identity or password
        // is set.
        session.connect();
    }

    void authenticate(@NotNull String userName, @NotNull Connection connection, boolean keyboardInteractive) throws IOException {
        boolean success;
        if (privateKeyFile != null) {
            success = connection.authenticateWithPublicKey(userName, privateKeyFile, passphrase);
        } else if (keyboardInteractive) {
            // Every prompt the server sends is answered with the password; three prompts get three
            // copies.
            success = connection.authenticateWithKeyboardInteractive(userName, (name, instruction, numPrompts, prompt, echo) -> {
                String[] answers = new String[numPrompts];
                java.util.Arrays.fill(answers, password);
                return answers;
            });
        } else {
            success = connection.authenticateWithPassword(userName, password);
        }
        // trilead reports a refused login by returning false, which is turned into an IOException
        // here.
        if (!success) {
            throw new IOException("Authentication as " + userName + " failed.");
        }
    }
}
