/*
 * Holds the fields of a licence: its type, id, email, expiry, seat count and end of support.
 * fromFields builds one from a map of string fields, checks the type, and turns the date and count
 * strings into values. The query methods derive the edition and the type tests from the stored
 * fields. NONE has a null type, so it reports not installed and the evaluation edition.
 */
package norterex;

import java.util.Date;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A parsed and signature-checked licence, or NONE when no licence is installed.
public final class License {
    public static final String TYPE_COMMERCIAL = "commercial";
    public static final String TYPE_NON_COMMERCIAL = "non-commercial";
    public static final String TYPE_REVIEW = "review";

    /**
     * The licence count here is 0, whereas fromFields uses 1 when no count is given.
     */
    public static final License NONE = new License(null, null, null, null, 0, null);

    private final String type;
    private final String id;
    private final String email;
    private final Date expiry;
    private final int licenseCount;
    private final Date supportUntil;

    License(@Nullable String type, @Nullable String id, @Nullable String email, @Nullable Date expiry,
            int licenseCount, @Nullable Date supportUntil) {
        this.type = type;
        this.id = id;
        this.email = email;
        this.expiry = expiry;
        this.licenseCount = licenseCount;
        this.supportUntil = supportUntil;
    }

    static License fromFields(@NotNull Map<String, String> fields) throws SignatureParseException {
        final String type = fields.get("type");
        // A null or unlisted type is rejected, and the message shows it, e.g. "Unknown license
        // type 'null'."
        if (!TYPE_COMMERCIAL.equals(type) && !TYPE_NON_COMMERCIAL.equals(type) && !TYPE_REVIEW.equals(type)) {
            throw new SignatureParseException("Unknown license type '" + type + "'.");
        }
        // Dates are given as milliseconds since the epoch, e.g. "1000" is one second after it, and
        // a missing key gives null.
        final Date expiry = parseDate(fields.get("expires"));
        final Date supportUntil = parseDate(fields.get("supportUntil"));
        int licenseCount = 1;
        if (fields.get("licenses") != null) {
            try {
                licenseCount = Integer.parseInt(fields.get("licenses"));
            } catch (NumberFormatException e) {
                // A count that is not an integer, e.g. "two", fails with the NumberFormatException
                // kept as the cause.
                throw new SignatureParseException("Invalid license count '" + fields.get("licenses") + "'.", e);
            }
        }
        return new License(type, fields.get("id"), fields.get("email"), expiry, licenseCount, supportUntil);
    }

    @Nullable
    private static Date parseDate(@Nullable String millis) throws SignatureParseException {
        if (millis == null) {
            return null;
        }
        try {
            return new Date(Long.parseLong(millis));
        } catch (NumberFormatException e) {
            throw new SignatureParseException("Invalid date '" + millis + "'.", e);
        }
    }

    public boolean isInstalled() {
        return type != null;
    }

    @NotNull
    public Edition getEdition() {
        // Any installed type, review included, gives the full edition.
        return isInstalled() ? Edition.FULL : Edition.EVALUATION;
    }

    public boolean isFree() {
        return TYPE_NON_COMMERCIAL.equals(type);
    }

    public boolean isCommercial() {
        return TYPE_COMMERCIAL.equals(type);
    }

    public boolean isReview() {
        return TYPE_REVIEW.equals(type);
    }

    public boolean isExpired(@NotNull Date now) {
        // A licence counts as expired from its expiry instant on, so equal times are expired, and
        // a licence with no expiry never expires.
        return expiry != null && !now.before(expiry);
    }

    @Nullable
    public String getId() {
        return id;
    }

    public int getLicenseCount() {
        return licenseCount;
    }

    @Nullable
    public Date getSupportUntil() {
        return supportUntil;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public Date getExpiry() {
        return expiry;
    }
}
