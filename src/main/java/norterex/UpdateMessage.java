/*
 * Notification base whose whole rich text comes from the subclass's buildContent. The protected
 * helpers wrap the inherited actionKey, appendLinkSeparator and appendDelayLink, so subclasses
 * build their action links through one set of names.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A notification of the update checker whose text is built by buildContent.
abstract class UpdateMessage extends Notification {
    UpdateMessage(@NotNull String id, @Nullable String link, @NotNull String title, @NotNull NotificationSeverity severity,
                  @Nullable NotificationButtons buttons, boolean closable, @NotNull ResourceProvider provider) {
        super(id, link, title, severity, buttons, closable, provider);
    }

    public abstract void buildContent(@NotNull RichText richText);

    @Override
    public void describe(@NotNull RichText text) {
        // describe adds nothing before or after buildContent, so a subclass that appends nothing
        // yields an empty description.
        buildContent(text);
    }

    @NotNull
    protected String createActionId(@NotNull String name) {
        return actionKey(name);
    }

    protected void appendLink(@NotNull String label, @NotNull String actionId, @NotNull RichText richText) {
        richText.appendLink(label, actionId);
    }

    protected void appendSeparator(@NotNull RichText richText) {
        appendLinkSeparator(richText);
    }

    protected void appendLaterLink(@NotNull RichText richText) {
        appendDelayLink(richText);
    }
}
