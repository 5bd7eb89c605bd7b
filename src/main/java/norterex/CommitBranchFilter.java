package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The branches a commit with push sends: each added local branch goes to the remote branch of the same name.
public final class CommitBranchFilter implements CommitSettings {
    private final List<Branch> branches = new ArrayList<>();

    public void add(@NotNull Branch branch) {
        if (!branches.contains(branch)) {
            branches.add(branch);
        }
    }

    @NotNull
    @Override
    public PushModel getPushModel() {
        if (branches.isEmpty()) {
            throw new IllegalStateException("No branch to push.");
        }
        String name = branches.get(0).getShortName();
        return new PushModel(name, name);
    }
}
