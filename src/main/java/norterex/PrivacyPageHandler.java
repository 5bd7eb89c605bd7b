/*
 * Gives the privacy panel a source that is always enabled and takes its title from the owning
 * page's application.
 */
package norterex;

class PrivacyPageHandler implements AvatarSize {
  final PrivacyPage page;

  PrivacyPageHandler(final PrivacyPage page) {
    this.page = page;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public String getTitle() {
    return page.app.getTitle();
  }
}
