/*
 * Percent-encodes the recipient, subject and body into a mailto URI and hands it to the desktop's
 * mail action.
 */
package norterex;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens a new message in the default e-mail client (used on Windows); a file to attach is named
// in the body, since mailto: cannot carry attachments.
public final class MailSender {
    public static void send(@NotNull String to, @Nullable String subject, @Nullable String body, @Nullable File attachment,
                            @NotNull ProcessSettings taskQueue) throws IOException {
        // A null body or subject becomes an empty string.
        String text = body != null ? body : "";
        if (attachment != null) {
            text += "\n\nPlease attach the file " + attachment.getAbsolutePath();
        }
        final StringBuilder uri = new StringBuilder("mailto:").append(encode(to));
        uri.append("?subject=").append(encode(subject != null ? subject : ""));
        uri.append("&body=").append(encode(text));
        // Throws IOException when the desktop or its MAIL action is unsupported.
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
            throw new IOException("No e-mail client is available.");
        }
        Desktop.getDesktop().mail(URI.create(uri.toString()));
    }

    private static String encode(String value) {
        // URLEncoder uses form encoding, which writes spaces as "+"; replacing them with "%20"
        // makes spaces read correctly in a URI, while a literal plus is already "%2B" and stays
        // unchanged.
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
