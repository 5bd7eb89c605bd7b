package norterex;

// Labels about the Git executable.
public final class GitTexts {
    public static String getExecutableLabel() {
        return "Git Executable:";
    }
}
