/*
 * Notification telling the user that an upgrade is needed but cannot be done. Its body quotes the
 * error held by the owning DownloadResultTask.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpgradeErrorMessage extends Notification
{
    final DownloadResultTask owner;

    UpgradeErrorMessage(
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

        text.append("Your " + name + " installation needs to be upgraded, but this is not possible due to following reason:");

        text.append("\n\n");
        // The error's message comes after a blank line. Its description is appended after a space
        // only when trimToNull returns non-null.
        text.append(owner.error.getMessage());
        String description = StringUtil.trimToNull(owner.error.getDescription());
        if (description != null)
        {
            text.append(" ");
            text.append(description);
        }
    }
}
