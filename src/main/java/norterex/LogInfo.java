package norterex;

// What a Mercurial log was built from: the working copy's parent commit and its branch.
public final class LogInfo {

    private LogInfo() {
    }
}
