package norterex;

import org.jetbrains.annotations.NotNull;

// An OAuth access token and the time (ms) until which it is valid.
public final class PendingRequest {
    private final String accessToken;
    private final long validUntil;

    public PendingRequest(@NotNull String accessToken, long validUntil) {
        this.accessToken = accessToken;
        this.validUntil = validUntil;
    }

    @NotNull
    public String getAccessToken() {
        return accessToken;
    }

    public long getValidUntil() {
        return validUntil;
    }
}
