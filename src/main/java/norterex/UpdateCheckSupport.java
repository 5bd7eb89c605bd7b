package norterex;

// Whether this installation can check for updates (administrators may switch it off with the
// system property norterex.updateCheck.available=false, e.g. for installations from a package manager).
public final class UpdateCheckSupport {
    public static final boolean available = Settings.getBoolean("updateCheck.available", true);
}
