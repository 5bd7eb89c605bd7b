package norterex;

import org.jetbrains.annotations.NotNull;

// A shown Bitbucket Server comment: the comment item and the repository it belongs to (for its web URL).
public interface ActivityComment {
    @NotNull
    Object getItem();

    @NotNull
    RepositoryHandle getRepositoryHandle();
}
