/*
 * Checked update failure, an IOException, that carries a user-facing summary as its message, a
 * key, a description and two flags. Callers branch on isRecoverable, for example to choose a
 * warning over an error dialog. getBuildMessage, the ErrorReportDetails method, reports the key
 * together with the current build number.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The /update-exception/ exception.
 */
public class UpdateException extends IOException implements ErrorReportDetails
{
    private final String description;
    private final String summary;
    private final boolean recoverable;
    private final boolean fatal;

    public UpdateException(@NotNull String summary,
        @NotNull String key,
        @NotNull String description,
        @Nullable Throwable throwable,
        boolean recoverable,
        boolean fatal)
    {
        // The summary becomes the exception message. The super call must come first, so null
        // arguments are rejected only after it.
        super(summary, throwable);

        if (summary == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (key == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (description == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.description = description;
        // The field named summary holds the key argument, not the summary text.
        this.summary = key;
        this.recoverable = recoverable;
        this.fatal = fatal;
    }

    @Override
    public String getBuildMessage()
    {
        // For key "update-cancelled" and build number 1234 this returns "update-cancelled;
        // build=1234".
        return summary + "; build=" + UpdateContext.getBuildNumber();
    }

    public boolean isRecoverable()
    {
        return this.recoverable;
    }

    @NotNull
    public String getDescription()
    {
        String description = this.description;
        if (description == null)
        {
            throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        }
        return description;
    }

    public boolean isFatal()
    {
        return this.fatal;
    }
}
