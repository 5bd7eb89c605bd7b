/*
 * Opens the checker's baseUrl with the build number appended through NetworkConfig, and passes the
 * stream to EnvVarParser.consume. For example, build 1234 is added straight after the base text.
 * An IOException is only logged as a warning.
 */
package norterex;

import java.io.IOException;
import java.net.URL;

class FetchUrlTask implements Runnable {
    final int version;
    final UpdateChecker checker;

    FetchUrlTask(UpdateChecker checker, int version) {
        this.checker = checker;
        this.version = version;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(this.checker.baseUrl + this.version);
            EnvVarParser.consume(NetworkConfig.instance.open(url));
        } catch (IOException e) {
            UpdateChecker.LOG.warn(e.getMessage());
        }

    }
}
