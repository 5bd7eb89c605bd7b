/*
 * Plugs the program's own SSH connector into JGit. getSession creates a new SshConnector for each
 * session with the shared CREDENTIALS provider. It connects with the URI's user, or the local user
 * name when the URI has none, to the URI's port or else 22, and wraps the connected sshj client in
 * a RemoteSession whose commands run as CommandProcess objects. CREDENTIALS is static, so logins
 * saved through one factory are found by every other, including the window-less copies that
 * configureBackground installs. Closing the connector ends a session, both on disconnect and when
 * connecting fails.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.Session;
import org.eclipse.jgit.errors.TransportException;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.RemoteSession;
import org.eclipse.jgit.transport.SshSessionFactory;
import org.eclipse.jgit.transport.SshTransport;
import org.eclipse.jgit.transport.Transport;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.CertificateStore;
import norterex.ResourceProvider;
import norterex.Settings;
import norterex.SshConfig;
import norterex.SshCredentialsProvider;

// JGit's ssh:// transport over the program's built-in SSH client (SshConnector with sshj): the host key is checked
// against ~/.ssh/known_hosts with a prompt for a new one, the login uses a private key or a password, and accepted
// logins are kept for the rest of the run.
public final class ConnectorSessionFactory extends SshSessionFactory {
    /**
     * A single provider for the whole run. Saved logins are keyed by "user@host", so git@server
     * finds only logins saved for git at server, and saving again for the same pair replaces the
     * earlier entry.
     */
    private static final SshCredentialsProvider CREDENTIALS = new SshCredentialsProvider() {
        private final Map<String, SshCredentials> saved = new HashMap<>();

        @Override
        public SshConfig getConfig() {
            // the SSH directory of Preferences > SSH (the settings the launcher loaded)
            com.miratra.norterex.AppSettings settings = norterex.AppGlobals.getAppSettings();
            File directory = settings != null ? settings.getSshSettings().getSshDirectory() : null;
            // Without loaded settings, or with no directory configured, the SshConfig defaults
            // decide the SSH directory.
            return directory != null ? new SshConfig(false, directory) : SshConfig.defaults;
        }

        // Synchronized together with setCredentials so the plain HashMap is never read while
        // another thread writes it.
        @Override
        public synchronized SshCredentials findCredentials(String userName, String host) {
            return saved.get(userName + "@" + host);
        }

        @Override
        public synchronized void setCredentials(SshCredentials credentials) {
            // Marks the credentials as kept before storing them, so isSaved is true on every
            // object this map hands back.
            credentials.setSaved(true);
            saved.put(credentials.getUserName() + "@" + credentials.getHost(), credentials);
        }

        @Override
        public void start() {
            SshConnector.LOG.debug("SSH connection started");
        }

        @Override
        public void finish() {
            SshConnector.LOG.debug("SSH connection finished");
        }
    };

    private final ResourceProvider notifications;
    @Nullable
    private final CertificateStore window;

    /**
     * The window goes to every SshConnector this factory creates; configureBackground passes null
     * here.
     */
    public ConnectorSessionFactory(@NotNull ResourceProvider notifications, @Nullable CertificateStore window) {
        this.notifications = notifications;
        this.window = window;
    }

    @Override
    public RemoteSession getSession(URIish uri, CredentialsProvider credentialsProvider, FS fs, int tms) throws TransportException {
        // A new connector per session, so disconnect or a failed connect closes only this
        // session's connections.
        SshConnectionFactory connector = SshConnector.create(CREDENTIALS, notifications, window);
        String user = uri.getUser() != null ? uri.getUser() : Settings.userName;
        // known_hosts is read from the same SSH directory that getConfig gives the connector.
        File sshDir = CREDENTIALS.getConfig().getSshDirectory();
        try {
            // the host as OpenSSH names it in known_hosts and its logins (in small letters, whatever the URL's case; IPv6 without brackets)
            SSHClient client = connector.connect(user, uri.getHost().toLowerCase(java.util.Locale.ROOT).replaceAll("^\\[(.*)]$", "$1"), uri.getPort() > 0 ? uri.getPort() : 22,
                    new SshOptions(null, Collections.emptyList()), new File(sshDir, "known_hosts"));
            // Each exec opens a new sshj session channel on the one connected client; only
            // disconnect closes the connector as a whole.
            return new RemoteSession() {
                @Override
                public Process exec(String commandName, int timeout) throws IOException {
                    return new CommandProcess(client.startSession().exec(commandName));
                }

                @Override
                public void disconnect() {
                    connector.close();
                }
            };
        } catch (IOException e) {
            // Closed before rethrowing, since no RemoteSession exists whose disconnect could close
            // it later.
            connector.close();
            throw new TransportException(uri, e.getMessage(), connector.isAuthAborted() ? new norterex.UserCancelledException(e) : e);  // the login cancelled: no failure to report
        }
    }

    // background work (the poll of the remotes) goes through the same client without window: it asks nothing
    public static void configureBackground(@NotNull Transport transport) {
        // Acts only when JGit's global factory is this class. The transport then gets its own
        // window-less copy sharing the same notifications, and the global factory and its window
        // stay as they are. Other transports and other factories are left unchanged.
        SshSessionFactory factory = SshSessionFactory.getInstance();
        if (transport instanceof SshTransport && factory instanceof ConnectorSessionFactory) {
            ((SshTransport) transport).setSshSessionFactory(new ConnectorSessionFactory(((ConnectorSessionFactory) factory).notifications, null));
        }
    }

    @Override
    public String getType() {
        // The type name JGit reports for this session factory.
        return "norterex";
    }

    // a remote command as the Process JGit reads and writes
    private static final class CommandProcess extends Process {
        private final Session.Command command;

        CommandProcess(Session.Command command) {
            this.command = command;
        }

        @Override
        public OutputStream getOutputStream() {
            return command.getOutputStream();
        }

        @Override
        public InputStream getInputStream() {
            return command.getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return command.getErrorStream();
        }

        @Override
        public int waitFor() throws InterruptedException {
            try {
                // join waits for the remote command to end; sshj's IOException is rethrown as
                // InterruptedException because Process.waitFor can throw only that checked
                // exception.
                command.join();
            } catch (IOException e) {
                throw new InterruptedException(e.getMessage());
            }
            return exitValue();
        }

        @Override
        public int exitValue() {
            // The exit status stays null until the server sends it, and Process.exitValue must
            // throw IllegalThreadStateException in that case.
            Integer status = command.getExitStatus();
            if (status == null) {
                throw new IllegalThreadStateException("still running");
            }
            return status;
        }

        @Override
        public void destroy() {
            try {
                // Closing the channel ends the command; a failure is only logged because destroy
                // cannot throw a checked exception.
                command.close();
            } catch (IOException e) {
                SshConnector.LOG.warn("could not close the remote command", e);
            }
        }
    }
}
