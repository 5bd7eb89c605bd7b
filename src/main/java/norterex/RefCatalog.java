package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// The remotes of a repository: those of its config, and the legacy ones given by
// files in .git/branches (fetched by URL only).
public final class RefCatalog {
    private final List<RemoteConfig> remotes;
    private final List<TransportInfo> transports;

    private RefCatalog(List<RemoteConfig> remotes, List<TransportInfo> transports) {
        this.remotes = remotes;
        this.transports = transports;
    }

    @NotNull
    public static RefCatalog load(@NotNull RepoContext2 context, @NotNull List<Ref> refs) throws ApiException3 {
        List<RemoteConfig> remotes = new ArrayList<>();
        try {
            for (org.eclipse.jgit.transport.RemoteConfig config : org.eclipse.jgit.transport.RemoteConfig.getAllRemoteConfigs(context.getConfig())) {
                remotes.add(new RemoteConfig(config));
            }
        } catch (URISyntaxException e) {
            throw new ApiException3(e);
        }
        List<TransportInfo> transports = new ArrayList<>();
        File[] files = new File(context.getGitDirectory(), "branches").listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                try {
                    String url = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                    if (!url.isEmpty()) {
                        transports.add(new TransportInfo(url));
                    }
                } catch (IOException e) {
                    throw new ApiException3(e);
                }
            }
        }
        return new RefCatalog(remotes, transports);
    }

    @NotNull
    public List getRemotes() {
        return remotes;
    }

    @NotNull
    public List getTransports() {
        return transports;
    }
}
