package norterex;

import com.miratra.norterex.Services;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens a session on a repository root for the rows of the log.
public interface RowOpener {
    // flags: ClientSession.MUST_EXIST / BACKGROUND; window: where questions go
    @NotNull
    RepoHandle open(@NotNull ProjectEntry2 entry, int flags, boolean background, @Nullable CertificateStore window);

    // where the alerts of the sessions' background Git work go
    @NotNull
    Services.AlertPresenter getAlertPresenter();
}
