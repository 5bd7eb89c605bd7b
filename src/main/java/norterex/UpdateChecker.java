/*
 * Turns update-service callbacks into UI notifications. Check results go through postCheckMessage
 * as UpdateAvailableMessage notices. The download start, result and failure reports are made
 * inside Resolver.asyncExec, and the start and result notices are stored in currentTask so a later
 * failure can close the one still open. installDownloaded may ping baseUrl on the environment's
 * executor and may install. It then queues a DownloadResultTask and posts a message through the
 * SessionManager.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import com.miratra.norterex.UpdateCallback;
import org.jetbrains.annotations.Nullable;

public class UpdateChecker implements UpdateListener {
    static final NamedLogger LOG = LoggerFactory.getLogger("sc.updateCheck");
    final ResourceProvider server;
    final SessionManager notifier;
    final String channel;
    /**
     * The prefix for the build-number request. When it is null, no request is made.
     */
    final String baseUrl;
    final UpdateEnvironment environment;
    /**
     * Optional. When it is null, isCheckDue always returns false.
     */
    private final CheckSchedule checkState;
    /**
     * The latest download notice. startFetch and DownloadResultTask set it inside asyncExec, and
     * onFetchFailed closes it.
     */
    Notification currentTask;

    public UpdateChecker(@NotNull ResourceProvider server, @NotNull SessionManager notifier, @Nullable String channel, @Nullable String baseUrl, @NotNull UpdateEnvironment env, @Nullable CheckSchedule checkState) {
        this.server = server;
        this.notifier = notifier;
        this.channel = channel;
        this.baseUrl = baseUrl;
        this.environment = env;
        this.checkState = checkState;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isCheckDue(@NotNull String key, @NotNull Date date) {
        // The key is ignored. With a schedule present, CheckSchedule.isDue decides for the given
        // date.
        return this.checkState != null && CheckSchedule.isDue(this.checkState, date);
    }

    @Override
    public final void notifyVersion(int build, @NotNull String title, @Nullable String message, @Nullable String details, @Nullable Runnable action, @NotNull UpdateCallback callback) {
        // The build number, as text, takes the link slot. For example, build 1234 gives the link
        // "1234". No later-delay is set.
        this.postCheckMessage("version", String.valueOf(build), title, message, null, details, action, null);
    }

    @Override
    public final void notifyMajor(@NotNull String version, @NotNull String title, @NotNull String message, @NotNull String checkboxMessage, @Nullable String details, @NotNull UpdateCallback callback) {
        // The version is not part of the key, so every major notice gets the id
        // update-check-major. It has a checkbox message and a later-delay of 7.
        this.postCheckMessage("major", null, title, message, checkboxMessage, details, null, 7);
    }

    @Override
    public final void notifyInfo(@NotNull String key, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull UpdateCallback callback) {
        // The key is concatenated, so a key of "news" gives the id update-check-infonews. The
        // later-delay is 1.
        this.postCheckMessage("info" + key, null, title, message, null, details, null, 1);
    }

    @Override
    public final void notifySurvey(@NotNull Survey survey, @NotNull UpdateCallback callback) {
        (new SurveyNotification(this, "survey-" + survey.getId(), null, survey.getTitle(), NotificationSeverity.INFO, null, true, this.server, survey)).show();
    }

    @Override
    public final void startFetch(@NotNull String version, int build) {
        // Created inside Resolver.asyncExec, where DownloadResultTask and onFetchFailed also read
        // and write currentTask.
        Resolver.asyncExec(() -> {
            this.currentTask = new DownloadStartedNotification(this, "update-fetch-" + version, "start", "Started downloading version " + version + " (build " + build + ").", NotificationSeverity.INFO, null, true, this.server);
            // Unlike the result notices, this one closes by itself after the given delay.
            this.currentTask.setAutoCloseDelay(5);
            this.currentTask.show();
        });
    }

    @Override
    public final void onDownloadProgress(@NotNull String version, int current, int total) {
    }

    @Override
    public final void installDownloaded(@NotNull String version, @NotNull String path, int build, boolean install) {
        // The request runs on the environment's executor, so installing does not wait on network
        // I/O.
        if (this.baseUrl != null) {
            this.environment.getExecutor().execute(new FetchUrlTask(this, build));
        }

        UpdateException error = null;
        // When install is false, nothing is installed and error stays null, so the result task
        // shows the success notice.
        if (install) {
            try {
                UpdateInstaller.install(UpdatePaths.getInstallationDirectory(), ProductInfo.getProductId());
            } catch (UpdateException e) {
                error = e;
            }
        }

        // The outcome is reported through asyncExec after the install attempt. Any UpdateException
        // is passed along rather than thrown.
        Resolver.asyncExec(new DownloadResultTask(this, error, version, build, install, path));

        this.notifier.postMessage("The downloaded program update should be applied now.");
    }

    @Override
    public void onUpdateDownloaded(@NotNull String version, @NotNull String path, int build) {
        // A finished download is always passed on with install set to true.
        this.installDownloaded(version, path, build, true);
    }

    @Override
    public final void onFetchFailed(@NotNull FetchProblem problem, @NotNull String title, @NotNull String message) {
        Resolver.asyncExec(() -> {
            // The open download notice is closed first, even when the problem itself is not
            // reported.
            if (this.currentTask != null) {
                this.currentTask.close(false);
            }

            // delayed fetches and already current local builds are not reported
            if (problem != FetchProblem.FETCH_DELAYED && problem != FetchProblem.LOCAL_BUILD_MORE_RECENT && problem != FetchProblem.LOCAL_BUILD_IDENTICAL) {
                // Broken or non-updatable installations get an error dialog. Other problems get a
                // warning notice whose id includes the current time, so repeated failures get
                // distinct ids.
                if (problem != FetchProblem.INSTALLATION_BROKEN && problem != FetchProblem.INSTALLATION_COULD_NOT_BE_UPDATED) {
                    (new UpdateInfoMessage(this, "update-fetch-problem-" + System.currentTimeMillis(), null, title, NotificationSeverity.WARNING, null, true, this.server, message)).show();
                } else {
                    Dialogs.showError(title, message, null, true, Resolver.getUiContext());
                }

            }
        });
    }

    /**
     * Every check notice has the id "update-check-" plus the key, INFO severity, and is closable.
     * A null showLaterDelayDays means no later-delay is given.
     */
    private void postCheckMessage(
            @NotNull String key,
            @Nullable String link,
            String title,
            @Nullable String message,
            @Nullable String checkboxMessage,
            @Nullable String checkboxDetails,
            @Nullable Runnable callback,
            @Nullable Integer showLaterDelayDays
    ) {
        (new UpdateAvailableMessage(
                this,
                "update-check-" + key,
                link,
                title,
                NotificationSeverity.INFO,
                null,
                true,
                this.server,
                message,
                checkboxMessage,
                checkboxDetails,
                callback,
                showLaterDelayDays
        )).show();
    }
}
