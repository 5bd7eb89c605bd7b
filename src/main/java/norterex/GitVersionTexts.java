package norterex;

// Texts of the setup wizard page about the SSH client used with Git.
public final class GitVersionTexts {
    public static String getTitle() {
        return "SSH Client";
    }

    public static String getDescriptionText() {
        return "Please choose whether " + ProductInfo.getName() + " should use its own SSH client or the system SSH client of the Git installation.";
    }
}
