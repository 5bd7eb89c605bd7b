package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class LicenseRegistrationTest {
    @TempDir
    File settingsDir;

    @Test
    void theLicenseServerStandInRefusesARegistrationAndNothingIsInstalled() throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "stubs/LicenseServerStub.java", "0").redirectErrorStream(true).start();
        try {
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            String port = line.substring(line.lastIndexOf(' ') + 1);

            FileLicenseManager store = FileLicenseManager.create(new File(settingsDir, "default"), Environment2.get());
            store.setDirectory(settingsDir);
            LicenseSettings settings = new LicenseSettings();
            LicenseAgent agent = new LicenseAgent("http://localhost:" + port + "/licenses", store, settings, new CheckSchedule(),
                new AsyncProcessSettings(), new ProxyResolver(new ProxyConfig(), null), new LicenseRequestHandler(store),
                Environment2.get(), new LicenseInfoAdapter(store));

            CompletableFuture<String> result = new CompletableFuture<>();
            agent.requestNonCommercialLicense("someone@example.org", result::complete);
            String error = result.get(30, TimeUnit.SECONDS);

            assertNotNull(error);
            assertEquals(LicenseStatus.missing, store.getStatus(settings, true));
            assertFalse(new File(settingsDir, FileLicenseManager.FILE_NAME).exists());
        } finally {
            server.destroy();
        }
    }
}
