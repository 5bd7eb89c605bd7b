/*
 * Provides a panel part with a "Create upstream remote" checkbox backed by a query to a hosting
 * provider. checkAvailability authenticates, asks the subclass's queryProvider for branch info and
 * stores a ProviderQueryResult. createControl builds the checkbox and a hidden info label.
 * getResult saves the checkbox state to the provider and returns the stored result only when the
 * box is checked. createControl must run before getResult, and also before the deferred UI update
 * that an I/O failure schedules.
 */
package norterex;

import java.io.IOException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PullRequestProviderPanel implements ProviderPanelPart
{
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.provider");
    private final HostingProvider provider;
    private LabeledCheckbox createRemoteCheckBox;
    private Label infoLabel;
    private PanelResult result;

    /**
     * Returning null reports the provider as unavailable for this clone URL.
     */
    @Nullable
    protected abstract BranchInfo queryProvider(@NotNull CloneUrl cloneUrl, @NotNull AuthInfo authInfo, @NotNull CertificateStore callbackContext) throws IOException, AbortException;

    protected PullRequestProviderPanel(HostingProvider provider) {
        this.provider = provider;
    }

    @Override
    public final boolean checkAvailability(@NotNull CloneUrl cloneUrl, @NotNull CertificateStore context) {
        AuthInfo authInfo = provider.getAuthentication();
        // Failed authentication makes the panel unavailable without any query.
        if (!authInfo.authenticate(CertificateHelper.forStore(context))) {
            return false;
        } else {
            try {
                BranchInfo branch = queryProvider(cloneUrl, authInfo, context);
                if (branch == null) {
                    return false;
                }

                result = new ProviderQueryResult(this, branch);
                return true;
            } catch (IOException e) {
                log.error(e.getMessage(), e);
                Resolver.runLater(() -> {
                    createRemoteCheckBox.setEnabled(false);
                    createRemoteCheckBox.setSelected(false);
                    infoLabel.setVisible(true);
                    infoLabel.setToolTipText("Could not query hosting provider: " + e.getMessage());
                }, infoLabel);
                return true;
            } catch (AbortException e) {
                // After an abort the panel is reported unavailable once the error is logged.
                log.error(e.getMessage(), e);
                return false;
            }
        }
    }

    @Override
    @NotNull
    public final Composite createControl(@NotNull Composite parent, @NotNull ButtonGroup buttonGroup) {
        final Composite buffer = SwtUtils.createComposite(parent);

        createRemoteCheckBox = new LabeledCheckbox("Create upstream remote", buffer);
        infoLabel = LabelFactory.createLabel(buffer);
        infoLabel.setVisible(false);
        // The checkbox's initial state comes from the provider's default.
        createRemoteCheckBox.setSelected(provider.getDefaultCreateRemote());
        GridLayoutBuilder layout = GridLayoutBuilder.create(buffer);
        layout.noMargins();
        layout.noSpacing();
        layout.fill();
        layout.grabExcess();
        layout.place(createRemoteCheckBox.getControl(), 0, 0);
        layout.place(infoLabel, 0, 1);
        return buffer;
    }

    @Override
    @Nullable
    public final PanelResult getResult() {
        final boolean state = createRemoteCheckBox.isSelected();
        // The state is written back to the provider on every call, even when the returned result
        // is null.
        provider.setCreateRemote(state);
        return state ? result : null;
    }
}
