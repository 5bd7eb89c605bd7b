package norterex;

// The commit preferences the commit checks read.
public interface LogSink {
    // whether commits that were already pushed may be amended or otherwise rewritten
    boolean allowsModifyingPushedCommits();
}
