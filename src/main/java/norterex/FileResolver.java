package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

// Hands a text to a command that reads it from a file (e.g. a tag message for git flow finish -f).
final class FileResolver {
    // a new file with the text, in the .git directory of the working tree at root (the system's temporary directory
    // when there is none); it is deleted when the application exits
    @NotNull
    static File resolve(@NotNull String text, @NotNull File root) throws ApiException3 {
        File gitDir = new File(root, ".git");
        try {
            File file = gitDir.isDirectory() ? File.createTempFile("norterex-message", ".txt", gitDir)
                    : File.createTempFile("norterex-message", ".txt");
            file.deleteOnExit();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            throw new ApiException3("Could not write the message file.", e);
        }
    }
}
