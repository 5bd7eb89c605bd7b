/*
 * Wizard page for the default commit user name and e-mail. It keeps two objects: UserPanel holds
 * the UI fields and UserIdentityConfig holds the values. applyChanges copies the fields into the
 * config, checkUserInfo merges stored identity into the config and pushes it back to the fields,
 * and saveUserInfo writes the config through both path stores. Whatever was last applied or merged
 * is what gets saved.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"UnusedDeclaration"})
final class UserInfoPage extends SetupPage {
  private final UserIdentityConfig userInfoPanel = new UserIdentityConfig();
  private final UserPanel userPanel = new UserPanel();
  private final GitPathStore gitPathStore;
  private final HgPathStore hgPathStore;
  private final ProcessSettings settings;

  public UserInfoPage(@NotNull InstallationSearchPanel wizard, @NotNull GitPathStore gitPathStore, @NotNull HgPathStore hgPathStore, @NotNull ProcessSettings settings) {
    super("User Information", wizard);

    this.gitPathStore = gitPathStore;
    this.hgPathStore = hgPathStore;
    this.settings = settings;
  }

  @Override
  public String getDescription() {
    // Windows gets no ~/ prefix in the description; the text is only for display.
    String tilde = OsUtil.isWindows() ? "" : "~/";
    return "User name and e-mail will be stored as part of your commits. "
        + "Here you can configure the default values which are stored in " + tilde + ".gitconfig and " + tilde + ".hgrc (or mercurial.ini).";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite parent) {
    return userPanel.createPanel(getShell(), parent);
  }

  @Override
  protected void applyChanges(@NotNull Runnable onSuccess) {
    // The result's first value is the name and the second is the e-mail, both cast to String.
    BlockResult result = userPanel.getValues();
    userInfoPanel.setUserName((String) result.a());
    userInfoPanel.setUserEmail((String) result.b());
    onSuccess.run();
  }

  public boolean checkUserInfo(boolean wizard, boolean interactive, @Nullable RepoConfig config) {
    // The merge result is returned unchanged, and the panel is refreshed with the merged values
    // whatever that result is.
    boolean result = userInfoPanel.mergeUserIdentity(gitPathStore, wizard, interactive, config);
    userPanel.setValues(userInfoPanel.getUserName(), userInfoPanel.getUserEmail());
    return result;
  }

  public void saveUserInfo(boolean keepEmpty, boolean wizard) {
    // Saves whatever the config holds now, from applyChanges or checkUserInfo, through both the
    // Git and Hg stores.
    userInfoPanel.saveUserIdentity(gitPathStore, hgPathStore, keepEmpty, wizard, settings);
  }
}
