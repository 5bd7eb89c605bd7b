package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Handles the licence server's answer: a 2xx answer carries a licence that is installed, anything
// else is a refusal whose text is returned.
public final class LicenseRequestHandler {
    private final LicenseManager manager;

    public LicenseRequestHandler(@NotNull LicenseManager manager) {
        this.manager = manager;
    }

    // Returns null when a licence was installed, otherwise the reason why not.
    @Nullable
    public String handle(int status, @NotNull byte[] body) {
        final String text = new String(body, StandardCharsets.UTF_8).trim();
        if (status < 200 || status > 299) {
            return "The license server refused the request (HTTP " + status + ")" + (text.isEmpty() ? "." : ": " + text);
        }
        try {
            manager.install(body);
            return null;
        } catch (SignatureParseException e) {
            return "The license received from the license server is not valid: " + e.getMessage();
        } catch (IOException e) {
            return "The license could not be stored: " + e.getMessage();
        }
    }
}
