/*
 * Adapter that gives HostingProviderPanel the host names from HostSettings, asking the settings
 * again on every call.
 */
package norterex;

import java.util.Set;

class HostNamesProvider implements HostNameSource {
  final HostSettings settings;
  final HostingProvidersPage page;

  HostNamesProvider(HostingProvidersPage page, HostSettings config) {
    this.page = page;
    settings = config;
  }

  @Override
  public Set getHostNames() {
    return settings.getHostNames();
  }
}
