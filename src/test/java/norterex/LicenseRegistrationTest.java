/*
 * Tests license registration end to end. One test starts a separate Java process that serves
 * licenses, points a LicenseAgent at the port that process prints, and checks that a refused
 * non-commercial request reports an error and leaves no license file. The other two tests drive
 * the setup wizard: they register onShell handlers first, and runWhenEnabled then opens the
 * dialogs through Help > Register. They check that an unsigned license file is refused and check
 * the confirmation's text.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class LicenseRegistrationTest extends WindowTestBase {
    @TempDir
    File settingsDir;

    @Test
    void theLicenseServerStandInRefusesARegistrationAndNothingIsInstalled() throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // The server is started with the argument 0. redirectErrorStream merges its error output,
        // so the first line read can come from either stream.
        Process server = new ProcessBuilder(java, "stubs/LicenseServerStub.java", "0").redirectErrorStream(true).start();
        try {
            // This blocks until the process prints a line. If it prints none, readLine gives null
            // and the substring below throws.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // The port is the last space-separated word of that line, so "listening on 51234"
            // gives "51234".
            String port = line.substring(line.lastIndexOf(' ') + 1);

            FileLicenseManager store = FileLicenseManager.create(new File(settingsDir, "default"), Environment2.get());
            // The manager then looks in settingsDir, so the file checked at the end is the one a
            // successful request would write.
            store.setDirectory(settingsDir);
            LicenseSettings settings = new LicenseSettings();
            LicenseAgent agent = new LicenseAgent("http://localhost:" + port + "/licenses", store, settings, new CheckSchedule(),
                new AsyncProcessSettings(), new ProxyResolver(new ProxyConfig(), null), new LicenseRequestHandler(store),
                Environment2.get(), new LicenseInfoAdapter(store));

            CompletableFuture<String> result = new CompletableFuture<>();
            agent.requestNonCommercialLicense("someone@example.org", result::complete);
            // The callback hands over the error text. If it is never called, get fails the test
            // with a TimeoutException after 30 seconds.
            String error = result.get(30, TimeUnit.SECONDS);

            assertNotNull(error);
            assertEquals(LicenseStatus.missing, store.getStatus(settings, true));
            assertFalse(new File(settingsDir, FileLicenseManager.FILE_NAME).exists());
        } finally {
            // This runs in finally, so the server process ends even when an assertion fails.
            server.destroy();
        }
    }

    @Test
    void helpRegisterTakesTheLicenseFileOnTheRegisterPageAndInstallsNoUnsignedOne() throws Exception {
        ProjectBase view = open(repo);
        File forged = new File(dir, "forged.license");
        Files.writeString(forged.toPath(), "Name=Somebody\nType=commercial\nExpires=2099-01-01\n");
        // A one-element array lets the lambda record a result that the test reads afterwards.
        boolean[] refused = new boolean[1];
        onShell(LicenseTexts.getSetupTitle(), shell -> {
            find(shell, Button.class, LicenseTexts2.INSTANCE.getEvaluationTitle()).setSelection(false);
            find(shell, Button.class, LicenseTexts2.INSTANCE.getRegisteredLabel()).setSelection(true);
            click(shell, "Next >");
            visibleText(shell).setText(forged.getPath());
            click(shell, "Next >");  // the refused file keeps the wizard on the Register page (it closed as if registered)
            // This is read inside the handler, because after Cancel the shell is disposed and can
            // no longer be queried.
            refused[0] = !shell.isDisposed() && shows(shell, "Register") && shows(shell, "The license is not signed.");
            if (refused[0]) {
                click(shell, "Cancel");
            }
        });
        // This opens the wizard, and the handler registered above answers it.
        runWhenEnabled(view, Actions.register);

        assertTrue(refused[0]);
        FileLicenseManager store = FileLicenseManager.create(dir, Environment2.get());
        // The status is read from the settings subfolder of dir, where the wizard would have
        // installed a license.
        store.setDirectory(new File(dir, "settings"));
        assertEquals(LicenseStatus.missing, store.getStatus(new LicenseSettings(), true));
    }

    // Help > Register for non-commercial use: the confirmation says "(in your .gitconfig or .git/config)"; the markup's
    // escaped slash of the first commit's text was shown with its backslash (".git\/config")
    @Test
    void theNonCommercialConfirmationShowsTheEscapedSlashWithoutItsBackslash() throws Exception {
        ProjectBase view = open(repo);
        String[] shown = new String[1];
        // The confirmation opens from the Next click in the wizard handler below, so its handler
        // must be registered first.
        onShell("Non-Commercial License", shell -> {
            shown[0] = all(shell, StyledText.class).stream().map(StyledText::getText)
                .collect(java.util.stream.Collectors.joining("\n"));
            click(shell, "Cancel");
        });
        onShell(LicenseTexts.getSetupTitle(), shell -> {
            find(shell, Button.class, LicenseTexts2.INSTANCE.getEvaluationTitle()).setSelection(false);
            find(shell, Button.class, LicenseTexts2.INSTANCE.getNonCommercialLabel()).setSelection(true);
            visibleText(shell).setText("someone@example.org");
            click(shell, "Next >");  // asks for the confirmation, cancelled above
            click(shell, "Cancel");
        });
        runWhenEnabled(view, Actions.register);

        // The second argument prints the collected text if the check fails.
        assertTrue(shown[0].contains("(in your .gitconfig or .git/config)"), shown[0]);
    }

    // the text field of the page shown
    static Text visibleText(Composite parent) {
        // The search is depth-first: a match inside a child composite is returned before the child
        // itself is considered.
        for (Control child : parent.getChildren()) {
            Text text = child instanceof Composite ? visibleText((Composite)child) : null;
            // SWT's isVisible is false when any ancestor is hidden, so fields on hidden wizard
            // pages are skipped.
            if (text != null || child instanceof Text && child.isVisible()) {
                return text != null ? text : (Text)child;
            }
        }
        // Null means no visible Text exists under parent.
        return null;
    }
}
