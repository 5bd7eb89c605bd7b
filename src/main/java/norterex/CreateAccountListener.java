/*
 * Handles the Create Account link on the GitLab config page by opening the public GitLab site
 * through UrlOpener, whatever the event holds.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CreateAccountListener implements Listener {
	final GitLabConfigPage page;

	CreateAccountListener(GitLabConfigPage page) {
		this.page = page;
	}

	@Override
	public void handleEvent(Event event) {
		UrlOpener.open("https://gitlab.com");
	}
}
