/*
 * Prompt asking whether to upgrade now. It names the downloaded version and build number, and its
 * confirm button reads "Upgrade Now".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpgradePromptDialog extends PromptDialog
{
    final BlockResult versionSource;

    final Integer buildNumber;

    final CertificateStore callback;

    final UpdateInstaller owner;

    UpgradePromptDialog(
        UpdateInstaller owner, BlockResult versionSource,
        Integer buildNumber, CertificateStore callback
    )
    {
        this.owner = owner;
        this.versionSource = versionSource;
        this.buildNumber = buildNumber;
        this.callback = callback;
    }

    @Override
    @NotNull
    protected DialogDescriptor createPrompt()
    {
        // For version value "2.1" and build 512, the text reads "The new version 2.1 (build 512)
        // has been downloaded which needs to be installed." A null build number prints as "null".
        final ConfirmDialog dialog = new ConfirmDialog(
            "Upgrade " + ProductInfo.getName(),
            "Do you want to upgrade " + ProductInfo.getName() + " now?",
            "The new version " + versionSource.getValue() +
                " (build " + buildNumber + ") has been downloaded" +
                " which needs to be installed.",
            "Upgrade Now",
            false,
            null,
            callback);
        if (dialog == null)
        {
            throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        }
        return dialog;
    }
}
