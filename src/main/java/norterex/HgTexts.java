package norterex;

// Labels about the Mercurial executable.
public final class HgTexts {
    public static String getExecutableLabel() {
        return "Mercurial Executable:";
    }
}
