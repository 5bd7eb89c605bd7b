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
}
