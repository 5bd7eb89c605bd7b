package norterex;

import org.jetbrains.annotations.NotNull;

public class RevealCommitHandler implements ActionHandler {

    final CommitRevealer revealer;
    private final ProcessSettings settings;
    final CertificateStore certificateStore;

    public RevealCommitHandler(final CommitRevealer revealer, final ProcessSettings settings, final CertificateStore certificateStore) {
        this.revealer = revealer;
        this.settings = settings;
        this.certificateStore = certificateStore;
    }

    @Override
    public void handle(@NotNull final RevealRequest request) {
        if (request == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (this.revealer.tryReveal(request)) {
            return;
        }
        BackgroundRunner.start(new RevealCommitTask(this, request), this.settings, "Reveal Commit", true, true, this.certificateStore);
    }
}
