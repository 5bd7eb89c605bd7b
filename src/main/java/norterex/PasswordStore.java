package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.jetbrains.annotations.NotNull;

// The saved passwords (file "passwords" in the settings directory). When a master password protects them,
// the file holds its salted PBKDF2 hash ("master.salt", "master.hash"); saved passwords have keys "password.*".
public final class PasswordStore {
    private final File file;
    private boolean unlocked;

    public PasswordStore(@NotNull File file) {
        this.file = file;
    }

    // Whether passwords are saved without a master password protecting them.
    public boolean isPlain() throws IOException, GeneralSecurityException {
        Properties props = load();
        return props.getProperty("master.hash") == null && props.stringPropertyNames().stream().anyMatch(k -> k.startsWith("password."));
    }

    // Whether the saved passwords can be read without asking: no master password is set, or it was entered.
    public boolean isUnlocked() {
        try {
            Properties props = load();
            return unlocked || props.getProperty("master.salt") == null || props.getProperty("master.hash") == null;
        } catch (IOException e) {
            return false;
        }
    }

    // Asks for the master password (if one is set and the store is still locked) and tells the callback the outcome.
    public void prompt(@NotNull PasswordPrompt prompt, @NotNull ActionListener callback) {
        try {
            Properties props = load();
            String salt = props.getProperty("master.salt");
            String hash = props.getProperty("master.hash");
            if (unlocked || salt == null || hash == null) {
                callback.onPasswordEntered();
                return;
            }
            String message = "Enter the master password to access the saved passwords.";
            for (char[] password = prompt.ask(message); password != null; password = prompt.ask("Wrong master password. " + message)) {
                byte[] entered = hash(password, Base64.getDecoder().decode(salt));
                Arrays.fill(password, '\0');
                if (MessageDigest.isEqual(entered, Base64.getDecoder().decode(hash))) {
                    unlocked = true;
                    callback.onPasswordEntered();
                    return;
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            LoggerFactory.getLogger("norterex.passwords").error(e.getMessage(), e);
        }
        callback.onPasswordCancelled();
    }

    private Properties load() throws IOException {
        Properties props = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            }
        }
        return props;
    }

    private static byte[] hash(char[] password, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(password, salt, 100_000, 256);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } finally {
            spec.clearPassword();
        }
    }
}
