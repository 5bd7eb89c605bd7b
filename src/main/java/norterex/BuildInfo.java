package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.Manifest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The version of the running build and, for preview builds, the date it expires on; read from the jar's manifest
// (Implementation-Version, Expiration-Date as yyyy-MM-dd).
public final class BuildInfo {
    private static BuildInfo instance;
    @NotNull
    private final String version;
    @Nullable
    private final Date expirationDate;

    private BuildInfo(@NotNull String version, @Nullable Date expirationDate) {
        this.version = version;
        this.expirationDate = expirationDate;
    }

    @NotNull
    public static synchronized BuildInfo get() {
        if (instance == null) {
            String version = BuildInfo.class.getPackage().getImplementationVersion();
            Date expiration = null;
            URL url = BuildInfo.class.getResource("/META-INF/MANIFEST.MF");
            if (url != null) {
                try (InputStream stream = url.openStream()) {
                    String value = new Manifest(stream).getMainAttributes().getValue("Expiration-Date");
                    expiration = value != null ? new SimpleDateFormat("yyyy-MM-dd").parse(value) : null;
                } catch (IOException | ParseException ignored) {
                    // no readable expiration date: the build does not expire
                }
            }
            instance = new BuildInfo(version != null ? version : "dev", expiration);
        }
        return instance;
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    // the major and minor version, e.g. "4.1" of "4.1.2"
    @NotNull
    public String getShortVersion() {
        String[] parts = version.split("\\.");
        return parts.length > 2 ? parts[0] + "." + parts[1] : version;
    }

    @Nullable
    public Date getExpirationDate() {
        return expirationDate;
    }
}
