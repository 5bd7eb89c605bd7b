/*
 * Checks the status FileLicenseManager reports for a fresh settings folder. Setup is required with
 * no license and again once the trial has run out, but not during the trial. An unsigned license
 * file placed directly in the folder reads as invalid, and install refuses the same bytes.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class LicenseStatusTest {
    @TempDir
    File settingsDir;

    private FileLicenseManager manager;
    private LicenseSettings settings;

    @BeforeEach
    void setUp() {
        // @TempDir gives each test a new folder, so neither the status nor the trial start carries
        // over between tests.
        manager = FileLicenseManager.create(new File(settingsDir, "default"), Environment2.get());
        manager.setDirectory(settingsDir);
        settings = new LicenseSettings();
    }

    @Test
    void withoutLicenseSetupIsRequiredUntilTheTrialStartsAndAgainWhenItEnds() {
        assertEquals(LicenseStatus.missing, manager.getStatus(settings, true));
        assertTrue(manager.getStatus(settings, true).requiresSetup());

        settings.startTrial();
        assertEquals(LicenseStatus.trial, manager.getStatus(settings, true));
        assertFalse(manager.getStatus(settings, true).requiresSetup());

        // This moves the trial start one day past EVALUATION_DAYS, just enough to make it expire.
        settings.setTrialStart(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(LicenseSettings.EVALUATION_DAYS + 1));
        assertEquals(LicenseStatus.trialExpired, manager.getStatus(settings, true));
        assertTrue(manager.getStatus(settings, true).requiresSetup());
    }

    @Test
    void unsignedLicenseFileIsInvalidAndCannotBeInstalled() throws IOException {
        byte[] forged = "Name=Somebody\nType=commercial\nExpires=2099-01-01\n".getBytes(StandardCharsets.UTF_8);
        // The file is written straight where the status is read, bypassing install.
        Files.write(new File(settingsDir, FileLicenseManager.FILE_NAME).toPath(), forged);
        assertEquals(LicenseStatus.invalid, manager.getStatus(settings, true));

        // The same bytes are refused by install, which is where the signature is checked.
        assertThrows(SignatureParseException.class, () -> manager.install(forged));
    }
}
