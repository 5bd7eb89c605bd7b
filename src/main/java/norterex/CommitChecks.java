package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The checks a commit has to pass; as a history filter it drops messages that a message check rejects.
public final class CommitChecks implements HistoryFilter {
    private final List<CommitCheck> checks;

    public CommitChecks(@NotNull List<CommitCheck> checks) {
        this.checks = Collections.unmodifiableList(new ArrayList<>(checks));
    }

    // the checks of the committer configured in the repository: a name and a well-formed e-mail address
    @NotNull
    public static CommitChecks forCommitter(@NotNull org.eclipse.jgit.lib.Config config) {
        String name = config.getString("user", null, "name");
        String email = config.getString("user", null, "email");
        List<CommitCheck> list = new ArrayList<>();
        list.add(new CommitCheck(name != null ? name : "", ".*\\S.*"));
        list.add(new CommitCheck(email != null ? email : "", "[^@\\s]+@[^@\\s]+"));
        return new CommitChecks(list);
    }

    @NotNull
    public List getChecks() {
        return checks;
    }
}
