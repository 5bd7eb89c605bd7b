package norterex;

// What NorteRex should show at start (or what a second instance asks the running one to show).
public enum StartupCommandType {
    project,
    log,
    blame,
    deepGit
}
