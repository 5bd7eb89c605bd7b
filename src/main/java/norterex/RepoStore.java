package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

// Opens the Git repository of a working tree directory for a scan; the caller closes the returned context.
public final class RepoStore {
    @NotNull
    public RepoContext2 getContext(@NotNull File directory) throws ApiException3 {
        try {
            return new RepoContext2(RepoContext2.builderOf(directory).readEnvironment().setMustExist(true).build());
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
