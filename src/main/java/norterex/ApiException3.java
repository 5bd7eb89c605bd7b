package norterex;

import org.jetbrains.annotations.Nullable;

// A failed operation that is reported to the user: a message and optional details (unchecked).
public class ApiException3 extends RuntimeException {

    @Nullable
    private final String details;
    private final boolean detailsWithLinks;

    public ApiException3(String message) {
        this(message, null, false);
    }

    public ApiException3(String message, @Nullable String details) {
        this(message, details, false);
    }

    public ApiException3(String message, @Nullable String details, boolean detailsWithLinks) {
        super(message);
        this.details = details;
        this.detailsWithLinks = detailsWithLinks;
    }

    public ApiException3(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        this.details = null;
        this.detailsWithLinks = false;
    }

    @Nullable
    public String getDetails() {
        return details;
    }

    // Whether the details contain "[url text]" links.
    public boolean isDetailsWithLinks() {
        return detailsWithLinks;
    }
}
