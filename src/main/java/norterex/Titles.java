package norterex;

// Titles of the pull request integration.
final class Titles {
    static String getTitle() {
        return "Integrate Pull Request";
    }
}
