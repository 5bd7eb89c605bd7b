/*
 * Notification asking the user to upgrade, restart or exit after a download. describe chooses the
 * text and link labels from the owner's restartRequested flag and the notifier's canRestart. Every
 * label shares the key "restart". handleAction either installs the build in the background or asks
 * the notifier to restart. startCountdown hides the message, clears ready and schedules a
 * CountdownExpiry. That callback sets ready again and re-shows this message if it is still the
 * checker's current task.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpgradeRestartMessage extends Notification
{
    /**
     * Cleared by startCountdown and set again by CountdownExpiry. While it is true, a pending
     * expiry does nothing.
     */
    boolean ready = true;

    final DownloadResultTask owner;

    UpgradeRestartMessage(
        DownloadResultTask owner, String key1, String key2, String key3,
        NotificationSeverity k, NotificationButtons b, boolean v, ResourceProvider f
    )
    {
        super(key1, key2, key3, k, b, v, f);

        this.owner = owner;
    }

    @Override
    public void describe(@NotNull RichText text)
    {
        if (text == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        final String name = ProductInfo.getName();

        if (owner.restartRequested)
        {
            text.append("Your " + name + " installation needs to be upgraded now.");
        }
        else
        {
            text.append(name + " needs to be restarted now for the changes to take effect.");
        }

        text.appendLineBreaks(2);

        // Only the label changes: Upgrade when restartRequested is set, otherwise Restart or Exit
        // depending on canRestart.
        if (owner.restartRequested)
        {
            text.appendLink("Upgrade " + name, "restart");
        }
        else if (owner.checker.notifier.canRestart())
        {
            text.appendLink("Restart " + name, "restart");
        }
        else
        {
            text.appendLink("Exit " + name, "restart");
        }
        if (owner.checker.channel != null)
        {
            // The changelog link appears only when a channel URL exists and is separated by a bar
            // with non-breaking spaces.
            text.append("\u00a0|\u00a0");
            text.appendLink("Show Changelog", "show-change-log");
        }
    }

    @Override
    public void handleAction(@NotNull String key)
    {
        if (key == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (key.equals("restart"))
        {
            if (owner.restartRequested)
            {
                // Settings, UI context, build and path are read once at click time and captured
                // for the background command.
                final ProcessSettings settings = owner.checker.environment.getProcessSettings();
                final CertificateStore keyStore = Resolver.getUiContext();
                final int build = owner.build;
                final String url = owner.path;
                BackgroundRunner.runInBackground((listener, token) -> {
                    if (url == null)
                    {
                        throw new IllegalArgumentException(String.format(
                            "Argument %s for @NotNull parameter must not be null", "2"));
                    }
                    final UpdateInstaller install = new UpdateInstaller(settings);
                    try
                    {
                        install.install(UpdatePaths.getInstallationDirectory(), build, url, listener);
                    }
                    catch (UpdateCancelledException e)
                    {
                        UpdateContext.getLogger().info(e.getMessage());
                    }
                    catch (UpdateException e)
                    {
                        UpdateContext.getLogger().error(e.getMessage(), e);
                        // On failure the command returns a follow-up UI task, which shows a
                        // warning for recoverable errors and an error dialog otherwise. A cancel
                        // or a success returns null.
                        return dialogContext -> {
                            if (e.isRecoverable())
                            {
                                Dialogs.showWarning(UpdateInstaller.title, e.getMessage(),
                                    e.getDescription(), true, dialogContext);
                            }
                            else
                            {
                                Dialogs.showError(UpdateInstaller.title, e.getMessage(),
                                    e.getDescription(), true, dialogContext);
                            }
                        };
                    }
                    return null;
                }, settings, UiTexts.getUpdateTitle(), false, true, keyStore);
            }
            else
            {
                // Without restartRequested, the restart key asks the notifier to restart. Unknown
                // keys are ignored, and the inherited handling is not called.
                owner.checker.notifier.restart();
            }
        }
        else if (owner.checker.channel != null &&
            key.equals("show-change-log"))
        {
            UrlOpener.open(owner.checker.channel);
        }
    }

    @Override
    public void startCountdown()
    {
        setShown(false);

        ready = false;
        // The delay is 60000 in debug mode and 3600000 otherwise. The message is passed as both
        // owner and notification, so the expiry compares this same object with the current task.
        Resolver.timerExec(
            (int) (DebugFlags.isDebug() ?
                60000L :
                3600000L),
            new CountdownExpiry(this, this));
    }
}
