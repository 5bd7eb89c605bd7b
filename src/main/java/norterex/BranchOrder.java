package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

// Orders branches as they are listed: local branches, then remote branches, then the others (tags), each by name.
public final class BranchOrder implements Comparator<Branch> {
    public static final BranchOrder INSTANCE = new BranchOrder();
    // the same order for refs: local branches, remote branches, the others, each by full name
    public static final Comparator<BranchRef2> NATURAL = Comparator.<BranchRef2>comparingInt(ref -> ref.isLocal() ? 0 : ref.isRemote() ? 1 : 2)
            .thenComparing(BranchRef2::getName);

    private BranchOrder() {
    }

    @Override
    public int compare(@NotNull Branch first, @NotNull Branch second) {
        int kind = Integer.compare(kindOf(first), kindOf(second));
        return kind != 0 ? kind : first.getFullName().compareTo(second.getFullName());
    }

    private static int kindOf(@NotNull Branch branch) {
        return branch.isLocal() ? 0 : branch.isRemote() ? 1 : 2;
    }
}
