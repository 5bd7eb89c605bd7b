package norterex;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A name with the person (tagger) who signed it, that person's e-mail and the date.
public final class Tag {
    private final String name;
    @Nullable
    private final String tagger;
    @Nullable
    private final Date date;
    @Nullable
    private final String email;
    // the zone of the date (a commit's author keeps it when replayed); null: the default
    @Nullable
    private TimeZone zone;

    public Tag(@NotNull String name, @Nullable String tagger, @Nullable Date date, @Nullable String email) {
        this.name = name;
        this.tagger = tagger;
        this.date = date;
        this.email = email;
    }

    Tag(@NotNull String name, @Nullable String tagger, @Nullable Date date, @Nullable String email, @Nullable TimeZone zone) {
        this(name, tagger, date, email);
        this.zone = zone;
    }

    @Nullable
    TimeZone getZone() {
        return zone;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getTagger() {
        return tagger;
    }

    @Nullable
    public String getTaggerName() {
        return tagger;
    }

    @Nullable
    public String getTaggerEmail() {
        return email;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    // the e-mail address, as shown beside the name
    @Nullable
    public String getDescription() {
        return email;
    }

    @Nullable
    public Date getDate() {
        return date;
    }

    // Sorts by name, ignoring case.
    @NotNull
    public String getSortKey() {
        return name.toLowerCase(Locale.ROOT);
    }
}
