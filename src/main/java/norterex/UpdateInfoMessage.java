/*
 * Notification whose body is a single message string, appended as plain text without markup
 * processing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpdateInfoMessage extends Notification
{
    final String message;

    final UpdateChecker checker;

    UpdateInfoMessage(UpdateChecker checker, String key1, String key2, String key3,
        NotificationSeverity k, NotificationButtons b, boolean v, ResourceProvider f, String message)
    {
        super(key1, key2, key3, k, b, v, f);

        this.checker = checker;
        this.message = message;
    }

    @Override
    public void describe(@NotNull RichText text)
    {
        if (text == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        text.append(message);
    }
}
