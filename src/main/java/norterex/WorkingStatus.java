package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// A cherry-pick or revert in progress in a repository and the commit it is applying (CHERRY_PICK_HEAD/REVERT_HEAD).
final class WorkingStatus {
    static final String[] HEAD_FILES = {"CHERRY_PICK_HEAD", "REVERT_HEAD"};

    @NotNull
    private final Repository repository;

    WorkingStatus(@NotNull Repository repository) {
        this.repository = repository;
    }

    public boolean isActive() {
        return repository.getRepositoryState().name().startsWith("CHERRY_PICKING") || repository.getRepositoryState().name().startsWith("REVERTING");
    }

    // whether the operation names the commit it applies; fails on a file that holds no commit id
    public boolean hasWorkingCommit() throws CherryPickParseException {
        for (String name : HEAD_FILES) {
            File file = new File(repository.getDirectory(), name);
            if (file.isFile()) {
                try {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                    if (!ObjectId.isId(text)) {
                        throw new CherryPickParseException("No commit id in " + file, null);
                    }
                    return true;
                } catch (IOException e) {
                    throw new CherryPickParseException("Could not read " + file, e);
                }
            }
        }
        return false;
    }
}
