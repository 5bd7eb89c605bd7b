/*
 * Wizard page for optional hosting provider accounts. The constructor builds a
 * HostingProviderPanel wired to three adapters that share this page's HostSettings: one supplies
 * host names, one runs tasks, and one adds confirmed hosts. createControl only registers the
 * panel's buttons, and applyChanges advances only when no provider is chosen.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"UnusedDeclaration"})
final class HostingProvidersPage extends SetupPage {
  private final HostingProviderPanel providerPanel;

  public HostingProvidersPage(@NotNull HostSettings config, @NotNull InstallationSearchPanel wizard, @NotNull TaskRunner taskRunner, @NotNull ProcessSettings settings, @NotNull CertificateStore window) {
    super("Hosting Providers", wizard);

    // The placeholder text is the panel's entry for not setting up a provider now.
    providerPanel = new HostingProviderPanel(true, "<Don't configure a hosting provider now>",
        new HostNamesProvider(this, config), config.getProviders(),
        new HostTaskRunner(this, taskRunner), new HostSelectionListener(this, config, window, wizard), settings, window);
  }

  @Override
  public String getDescription() {
    return "If you are using a hosting provider, you can provide account details here to simplify working with your hosted projects.";
  }

  @Override
  @NotNull
  public Control createControl(@NotNull Composite composite) {
    // Buttons are registered while the panel is created, so finish must come after createPanel.
    ButtonGroup group = ButtonGroup.create();
    Control panel = providerPanel.createPanel(group, composite);
    group.finish();

    return panel;
  }

  @Override
  protected void applyChanges(@NotNull Runnable onSuccess) {
    // onSuccess runs only when the panel reports no provider; with a provider chosen, this method
    // returns without advancing.
    if (!providerPanel.hasProvider()) {
      onSuccess.run();
    }
  }
}
