package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An operation on the hosting service of a repository, run in the background with a session on the repository;
// it is signed by the Git user of the repository (user.name, user.email) at the time it runs.
abstract class RemoteOperation implements ToolTask {
    protected final ConnectionSettings settings;
    private final CertificateStore certificates;

    protected RemoteOperation(@NotNull ConnectionSettings settings, @NotNull CertificateStore certificates) {
        this.settings = settings;
        this.certificates = certificates;
    }

    protected abstract void executeRemote(@NotNull ClientSession session, @NotNull Tag tag, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg toolListener, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) throws ApiException3;

    // changes no files of the repository
    @Override
    @NotNull
    public Set getFiles() {
        return Collections.emptySet();
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull Object session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) throws ApiException3 {
        try (ClientSession clientSession = ((RequestScope) session).openSession(settings, ClientSession.MUST_EXIST)) {
            Config config = clientSession.getConfiguration();
            String name = config.getString("user", null, "name");
            Tag signature = new Tag(name != null ? name : System.getProperty("user.name"), name, new Date(), config.getString("user", null, "email"));
            executeRemote(clientSession, signature, context, listener, progress, token, certificates);
        }
        return null;
    }
}
