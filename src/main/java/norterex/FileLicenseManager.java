/*
 * Reads, caches and installs the program's licence file and turns it, together with the trial
 * settings, into a LicenseStatus. The getters load lazily: setDirectory and install clear loaded,
 * and the next synchronized getter calls load. load rereads the file, falling back to the defaults
 * directory, and either parses it into license or sets invalid. install parses before it writes,
 * so data that fails to parse is never written by this class.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Keeps the licence in the file "license" of the settings directory; an installation-wide licence
// in the defaults directory is used when the settings directory has none.
public final class FileLicenseManager implements LicenseManager, LicenseStore {
    public static final String FILE_NAME = "license";
    /**
     * 64 KiB, that is 65536 bytes; larger files are neither imported nor read.
     */
    private static final long MAX_SIZE = 64 * 1024;

    private final File defaultDir;
    private final Environment2 environment;
    private final LicenseParser parser = new LicenseParser();
    private final LicenseValidator validator = new LicenseValidator();
    private File directory;
    private License license = License.NONE;
    private byte[] stored;
    private boolean invalid;
    private boolean loaded;

    /**
     * Instances come only from create; the settings directory stays null until setDirectory is
     * called, and until then load looks only in defaultDir.
     */
    private FileLicenseManager(@NotNull File defaultDir, @NotNull Environment2 environment) {
        this.defaultDir = defaultDir;
        this.environment = environment;
    }

    @NotNull
    public static FileLicenseManager create(@NotNull File defaultDir, @NotNull Environment2 environment) {
        return new FileLicenseManager(defaultDir, environment);
    }

    @Override
    public synchronized void setDirectory(@NotNull File directory) {
        this.directory = directory;
        loaded = false;
    }

    @Override
    public boolean canImport(@NotNull File file) {
        return file.isFile() && file.length() <= MAX_SIZE;
    }

    @Override
    public void importLicense(@NotNull File file) throws IOException, SignatureParseException {
        if (!canImport(file)) {
            throw new IOException("'" + file + "' is no license file.");
        }
        install(Files.readAllBytes(file.toPath()));
    }

    @Override
    public synchronized void install(@NotNull byte[] data) throws IOException, SignatureParseException {
        // Throws SignatureParseException for bad data before the file is written, leaving any
        // installed licence as it was; the parsed result is dropped here and rebuilt by the next
        // load.
        parser.parse(data, validator);
        Files.write(new File(directory, FILE_NAME).toPath(), data);
        loaded = false;
    }

    @NotNull
    @Override
    public synchronized LicenseStatus getStatus(@NotNull LicenseSettings settings, boolean reload) {
        if (reload || !loaded) {
            load();
        }
        // No file in either directory: without a trial this is missing, otherwise the trial
        // settings decide between trial and trialExpired.
        if (stored == null) {
            if (!settings.isTrial()) {
                return LicenseStatus.missing;
            }
            return settings.isExpired(environment) ? LicenseStatus.trialExpired : LicenseStatus.trial;
        }
        // A file was found but failed to parse; this wins over any expiry check, since license is
        // still NONE.
        if (invalid) {
            return LicenseStatus.invalid;
        }
        return license.isExpired(new Date()) ? LicenseStatus.expired : LicenseStatus.valid;
    }

    @Nullable
    @Override
    public synchronized byte[] getStoredLicense() {
        if (!loaded) {
            load();
        }
        return stored;
    }

    @NotNull
    @Override
    public synchronized License getLicense() {
        if (!loaded) {
            load();
        }
        return license;
    }

    @Override
    public boolean isReview() {
        return getLicense().isReview();
    }

    private void load() {
        // Set first so that the early returns below still count as a completed load; license and
        // invalid are reset so no stale result survives a reread.
        loaded = true;
        license = License.NONE;
        invalid = false;
        stored = read(directory != null ? new File(directory, FILE_NAME) : null);
        if (stored == null) {
            stored = read(new File(defaultDir, FILE_NAME));
        }
        if (stored == null) {
            return;
        }
        try {
            license = parser.parse(stored, validator);
        } catch (SignatureParseException e) {
            LoggerFactory.getLogger("norterex.license").warn("installed license is not valid: " + e.getMessage());
            invalid = true;
        }
    }

    @Nullable
    private static byte[] read(@Nullable File file) {
        if (file == null || !file.isFile() || file.length() > MAX_SIZE) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            LoggerFactory.getLogger("norterex.license").warn("could not read " + file, e);
            return null;
        }
    }
}
