/*
 * SWT listener for the Git executable panel; every event it receives, whatever its contents, calls
 * startSearch(true) on the wizard.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class GitPageListener implements Listener {
  final GitExecutablePage page;

  GitPageListener(GitExecutablePage page) {
    this.page = page;
  }

  @Override
  public void handleEvent(Event event) {
    ((InstallationSearchPanel) page.getWizard()).startSearch(true);
  }
}
