package norterex;

import org.jetbrains.annotations.Nullable;

// What a repositories-tree entry stands for: a repository or a group.
public final class Target2 {
    private final Repository2 repository;
    private final Group group;

    public Target2(@Nullable Repository2 repository, @Nullable Group group) {
        this.repository = repository;
        this.group = group;
    }

    @Nullable
    public Repository2 getRepository() {
        return repository;
    }

    @Nullable
    public Group getGroup() {
        return group;
    }
}
