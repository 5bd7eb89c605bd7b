/*
 * Holds the key file and an optional passphrase. Only the file path is written and read, as the
 * "file" property, so the passphrase is not stored through this object.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A private key file for SSH and the passphrase that unlocks it.
public final class PrivateKeyData implements Storable {
    private File file;
    private final AuthInfo passphrase = new AuthInfo();

    public PrivateKeyData(@Nullable File file) {
        this.file = file;
        // A key without a passphrase is allowed.
        passphrase.setOptional(true);
    }

    @Nullable
    public File getFile() {
        return file;
    }

    @NotNull
    public AuthInfo getPassphrase() {
        return passphrase;
    }

    /**
     * Complete once a file is set; the passphrase does not count.
     */
    public boolean isComplete() {
        return file != null;
    }

    @Override
    public void write(@NotNull PropWriter writer) {
        writer.writeString("file", file != null ? file.getPath() : null);
    }

    @Override
    public void read(@NotNull PropReader reader) {
        String path = reader.readString("file", null);
        file = path != null ? new File(path) : null;
    }
}
