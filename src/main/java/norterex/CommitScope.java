package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

// What a commit covers: the file items to commit.
public interface CommitScope {
    @NotNull
    Collection getNodes();
}
