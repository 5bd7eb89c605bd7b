/*
 * Fixed user-facing strings for the setup wizard, two of them built around the product name from
 * ProductInfo.
 */
package norterex;

final class LicenseTexts {
  public static String getExecutableName() {
    return "Git Executable";
  }

  public static String getRequirementsText() {
    return ProductInfo.getName() + " requires compatible Git installations on your system. Please specify the paths to your 'git' executable.";
  }

  public static String getSetupTitle() {
    return "Setup " + ProductInfo.getName();
  }
}
