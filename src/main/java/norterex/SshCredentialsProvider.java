/*
 * Supplies SSH configuration and credentials. Implementations provide getConfig, findCredentials
 * and setCredentials; the defaults getCredentials, getDefaults and store forward to them, and
 * createPrivateKey wraps a file in PrivateKeyData.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SshCredentials;
import org.jetbrains.annotations.Nullable;

/**
 * SSH credentials provider.
 */
public interface SshCredentialsProvider extends ProgressSink {

    SshConfig getConfig();

    @Nullable SshCredentials findCredentials(String context, String Host);

    void setCredentials(SshCredentials credentials);

    default @Nullable SshCredentials getCredentials(String userName, String host) { return findCredentials(userName, host); }

    default SshConfig getDefaults() { return getConfig(); }

    default PrivateKeyData createPrivateKey(java.io.File file) { return new PrivateKeyData(file); }

    default void store(SshCredentials credentials) { setCredentials(credentials); }
}
