/*
 * Supplies fixed dialog titles and button labels for merging and creating pull requests.
 */
package norterex;

public class PullRequestTexts
{
  public static String mergePullRequestTitle() {
    return "Merge Pull Request";
  }

  public static String mergeLabel() {
    return "Merge";
  }

  public static String createPullRequestTitle() {
    return "Create Pull Request";
  }

  public static String createLabel() {return "Create";}
}
