/*
 * Reads the whole properties file on every call, with no cache, and setSecret() rewrites it in
 * full. The synchronized methods keep one instance's load-change-store steps from interleaving.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The secrets of hosting accounts (access tokens) by account key, kept in a properties file of the settings directory.
public final class SecretsFile implements AccountSettings {
    private final File file;

    public SecretsFile(@NotNull File file) {
        this.file = file;
    }

    @Nullable
    @Override
    public synchronized String getSecret(@NotNull String key) {
        // Null when the key is absent or the file does not exist.
        return load().getProperty(key);
    }

    @Override
    public synchronized void setSecret(@NotNull String key, @Nullable String secret) {
        Properties secrets = load();
        // A null or empty secret deletes the key instead of storing an empty value.
        if (secret == null || secret.isEmpty()) {
            secrets.remove(key);
        } else {
            secrets.setProperty(key, secret);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            secrets.store(out, "NorteRex hosting account secrets");
        } catch (IOException e) {
            // I/O failures surface as ApiException carrying only the message.
            throw new ApiException(e.getMessage());
        }
    }

    private Properties load() {
        Properties secrets = new Properties();
        // No file yet means no secrets, so the set is empty and the first setSecret() creates the
        // file.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                secrets.load(in);
            } catch (IOException e) {
                throw new ApiException(e.getMessage());
            }
        }
        return secrets;
    }
}
