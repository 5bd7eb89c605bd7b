package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Where the commit message input takes its suggestions from: earlier commit messages, newest first.
@FunctionalInterface
public interface CommitHistorySource {
    @NotNull
    List<String> getCommits();
}
