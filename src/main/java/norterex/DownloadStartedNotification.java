/*
 * UpdateChecker.startFetch shows this notification when a download begins and sets it to close by
 * itself. Its body only says that another notice will follow once the download succeeds.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DownloadStartedNotification extends UpdateMessage {
    final UpdateChecker checker;

    DownloadStartedNotification(UpdateChecker checker, String id, String link, String title, NotificationSeverity severity, NotificationButtons handler, boolean closable, ResourceProvider server) {
        super(id, link, title, severity, handler, closable, server);
        this.checker = checker;
    }

    @Override
    public void buildContent(@NotNull RichText richText) {
        richText.append("After the new version has been downloaded successfully, you will be notified again.");
    }
}
