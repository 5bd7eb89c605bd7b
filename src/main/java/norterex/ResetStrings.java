/*
 * Supplies the fixed English texts of the reset dialogs. They cover the action label and the title
 * and prompt for resetting to a commit. They also give one description for each of the soft, mixed
 * and hard modes, with a detail line for soft and a warning for mixed and for hard about what
 * those modes discard.
 */
package norterex;

public class ResetStrings extends TextResource {

  public static String getResetLabel() {
    return "Reset";
  }

  public static String getMixedDescription() {
    return "Make the Index identical to the selected commit - 'mixed'";
  }

  public static String getStagedLostWarning() {
    return "Current staged changes will be lost!";
  }

  public static String getSoftDescription() {
    return "Don\'t change the Index or working tree - \'soft\'";
  }

  public static String getSoftDetail() {
    return "The Index will show all changes between the previous HEAD and the selected commit.";
  }

  public static String getHardDescription() {
    return "Set the Index and working tree to the state of the selected commit - \'hard\'";
  }

  public static String getHardWarning() {
    return "Current staged and local changes will be lost!";
  }

  public static String getTitle() {
    return "Reset to a commit";
  }

  public static String getSelectCommitPrompt() {
    return "Select a commit to reset the working tree and Index to.";
  }
}
