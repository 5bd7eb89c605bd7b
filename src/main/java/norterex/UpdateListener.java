/*
 * Declares the callbacks that update checks and update downloads report to. It has an enabled flag
 * and a due test by key and date. It has several kinds of notification, each handed an
 * UpdateCallback. It also has the stages of fetching a build, from start and progress through to a
 * downloaded path or a failure.
 */
package norterex;

import java.util.Date;

import com.miratra.norterex.UpdateCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Receives the results of the update check and of the download of an update.
public interface UpdateListener {
    boolean isEnabled();

    boolean isCheckDue(@NotNull String key, @NotNull Date date);

    /**
     * Only a build number identifies the offered version here, while notifyMajor takes a version
     * string; message, details and action may each be null.
     */
    void notifyVersion(int build, @NotNull String title, @Nullable String message, @Nullable String details, @Nullable Runnable action, @NotNull UpdateCallback callback);

    void notifyMajor(@NotNull String version, @NotNull String title, @NotNull String message, @NotNull String checkboxMessage, @Nullable String details, @NotNull UpdateCallback callback);

    void notifyInfo(@NotNull String key, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull UpdateCallback callback);

    void notifySurvey(@NotNull Survey survey, @NotNull UpdateCallback callback);

    void startFetch(@NotNull String version, int build);

    /**
     * Progress comes as a current count against a total for the given version; no unit or range is
     * fixed here.
     */
    void onDownloadProgress(@NotNull String version, int current, int total);

    void installDownloaded(@NotNull String version, @NotNull String path, int build, boolean install);

    void onUpdateDownloaded(@NotNull String version, @NotNull String path, int build);

    void onFetchFailed(@NotNull FetchProblem problem, @NotNull String title, @NotNull String message);
}
