/*
 * Returns fixed English text for the compare, stage, discard and unstage actions.
 */
package norterex;

public class ActionMessages
    extends CommonMessages {

  /**
   * The name is inserted as given, with no quotes.
   */
  public static String modifiedInBothMessage(String name) {
    return "File " + name + " modified in Index and working tree";
  }

  public static String selectFileStatesText() {
    return "Select the file states to compare.";
  }

  /**
   * Titles for the three file-state pairs the user can compare.
   */
  public static String indexVsWorkingTreeLabel() {
    return "Index vs. Working Tree";
  }

  public static String headVsWorkingTreeLabel() {
    return "HEAD vs. Working Tree";
  }

  public static String headVsIndexLabel() {
    return "HEAD vs. Index";
  }

  public static String compareLabel() {
    return "Compare";
  }

  /**
   * The stage, discard and unstage groups each have a label for a hunk, an inner-line change, a
   * line and a selection.
   */
  public static String stageHunkLabel() {
    return "Stage Hunk";
  }

  public static String stageInnerLineChangeLabel() {
    return "Stage Inner-line Change";
  }

  public static String stageLineLabel() {
    return "Stage Line";
  }

  public static String stageSelectionLabel() {
    return "Stage Selection";
  }

  public static String discardHunkLabel() {
    return "Discard Hunk";
  }

  public static String discardInnerLineChangeLabel() {
    return "Discard Inner-line Change";
  }

  public static String discardLineLabel() {
    return "Discard Line";
  }

  public static String discardSelectionLabel() {
    return "Discard Selection";
  }

  public static String unstageHunkLabel() {
    return "Unstage Hunk";
  }

  public static String unstageInnerLineChangeLabel() {
    return "Unstage Inner-line Change";
  }

  public static String unstageLineLabel() {
    return "Unstage Line";
  }

  public static String unstageSelectionLabel() {
    return "Unstage Selection";
  }

}
