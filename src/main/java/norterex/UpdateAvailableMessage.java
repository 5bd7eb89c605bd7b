/*
 * Notification announcing an available update. describe renders optional markup text, optional
 * plain details and a row of links. handleAction maps clicked link keys to downloading, opening a
 * browser, opening a URL or the inherited behaviour. Each optional field is null when unused, and
 * describe and handleAction check the same fields, so a link is shown only when its action exists.
 * After a download starts, the inherited startCountdown runs, and computeTimeout uses the
 * countdown length.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpdateAvailableMessage extends Notification
{
    final UpdateChecker owner;
    final String description;
    final String details;
    final Runnable downloadAction;
    final String browserUrl;
    /**
     * When non-null, this adds the delay and close links and sets the timeout. When null, the
     * timeout defaults to 7.
     */
    final Integer countdownSeconds;

    private final String downloadKey = actionKey("download-now");
    private final String browserKey = actionKey("open-brower");

    UpdateAvailableMessage(UpdateChecker checker, String key1, String key2, String key3,
        NotificationSeverity k, NotificationButtons b, boolean v, ResourceProvider f,
        String description, String details,
        String browserUrl,
        Runnable downloadAction,
        Integer countdownSeconds)
    {
        super(key1, key2, key3, k, b, v, f);

        this.owner = checker;
        this.description = description;
        this.details = details;
        this.browserUrl = browserUrl;
        this.downloadAction = downloadAction;
        this.countdownSeconds = countdownSeconds;
    }

    @Override
    public void describe(@NotNull RichText text)
    {
        if (text == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Description and details each appear only when non-null. The blank-line separator between
        // them is added only when both exist.
        if (description != null)
        {
            StyledTextBuilder.appendMarkup(description, text);
        }
        if (details != null)
        {
            if (description != null)
            {
                appendSeparator(text);
            }

            text.append(details);
        }
        // One separator goes before the links if any link source exists, even when no text
        // precedes it.
        if (browserUrl != null || downloadAction != null || countdownSeconds != null)
        {
            appendSeparator(text);
        }

        // append records whether a link is already written, so that link separators go only
        // between links. With only browserUrl and countdownSeconds set, the row is Open Browser,
        // separator, delay link, separator, close link.
        boolean append = false;
        if (downloadAction != null)
        {
            text.appendLink("Download Now", downloadKey);
            append = true;
        }

        if (browserUrl != null)
        {
            if (append)
            {
                appendLinkSeparator(text);
            }
            text.appendLink("Open Browser", browserKey);
            append = true;
        }

        if (countdownSeconds != null)
        {
            if (append)
            {
                appendLinkSeparator(text);
            }

            appendDelayLink(text);
            appendLinkSeparator(text);

            appendCloseLink(text);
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
        // A download link click runs the download action and then starts the inherited countdown.
        if (downloadAction != null && key.equals(downloadKey))
        {
            downloadAction.run();
            startCountdown();
        }
        else if (browserUrl != null && key.equals(browserKey))
        {
            UrlOpener.open(browserUrl);
        }
        else if (key.contains("://"))
        {
            UrlOpener.open(key);
        }
        else
        {
            super.handleAction(key);
        }
    }

    @Override
    protected void computeTimeout()
    {
        setTimeout(countdownSeconds != null ? countdownSeconds : 7);
    }

    private void appendSeparator(RichText text)
    {
        text.appendLineBreaks(2);
    }
}
