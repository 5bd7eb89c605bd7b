/*
 * Callback for a host picked in the provider panel: it confirms the choice against the hosts
 * already configured, then adds the host to the settings and refreshes the wizard. If confirmation
 * is refused, nothing changes.
 */
package norterex;

class HostSelectionListener implements HostSelectionCallback {
  final HostSettings settings;
  final CertificateStore window;
  final InstallationSearchPanel wizard;
  final HostingProvidersPage page;

  HostSelectionListener(HostingProvidersPage page, HostSettings config, CertificateStore window, InstallationSearchPanel wizard) {
    this.page = page;
    settings = config;
    this.window = window;
    this.wizard = wizard;
  }

  @Override
  public void onHostSelected(HostRecord host, HostEntry provider) {
    if (!HostingProviderPanel.confirmHostSelection(settings.getHostNames(), provider, host, window)) {
      return;
    }

    // The host is added only after confirmation, and the refresh follows so the wizard reflects
    // the new host.
    settings.addHost(host);

    wizard.refresh();
  }
}
