/*
 * Dialog that shows a server's certificate fingerprints beside a warning and lets the user accept
 * or reject it. createControls builds the info panel, which embeds the warning area, and the
 * button bar, then hands both to DialogLayout. The defaultReject flag drives two choices together:
 * with it set, the dialog shows an error icon and Reject is the default button; without it, a
 * warning icon and Accept. The Accept button is built with code 2 and the Reject button with code
 * -1, both in ButtonSpecs bound to this dialog.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class CertificateTrustDialog extends ConfirmDialog2 {

    private final String label;
    private final String hint;
    private final boolean defaultReject;
    private final SvnRepository repository;
    private final CertificateCredentials certificate;

    public CertificateTrustDialog(String label, String hint, boolean defaultReject, @NotNull SvnRepository repository, @NotNull CertificateCredentials certificate, @NotNull CertificateStore store) {
        super(2160, store);
        this.label = label;
        this.hint = hint;
        this.defaultReject = defaultReject;
        this.repository = repository;
        this.certificate = certificate;
        setOptions(DialogOptions.defaults());
    }

    @Override
    protected void createControls(@NotNull Shell shell) {
        Composite panel = SwtUtils.createComposite(shell);
        DialogLayout.layout(createCertificateInfo(panel), createButtons(panel), panel);
    }

    protected Control createButtons(Composite parent) {
        ButtonBar buttonBar = new ButtonBar(parent);
        Button acceptButton = buttonBar.addButton(new ButtonSpec(this, "Accept", 2), ButtonType.AFFIRMATION);
        Button rejectButton = buttonBar.addButton(new ButtonSpec(this, "Reject", -1), ButtonType.CANCEL);
        // Both buttons must be added to the group before apply is called, so the group covers the
        // pair.
        ButtonGroup buttonGroup = ButtonGroup.create();
        buttonGroup.add(acceptButton);
        buttonGroup.add(rejectButton);
        buttonGroup.apply();
        // Which button is the default follows the same flag that picks the warning icon, so the
        // highlighted choice matches how serious the dialog looks.
        setDefaultButton(defaultReject ? rejectButton : acceptButton);
        return buttonBar.build();
    }

    private Composite createCertificateInfo(Composite parent) {
        Composite panel = SwtUtils.createComposite(parent);
        LabeledLabel serverLabel = LabeledLabel.create("Server", panel);
        serverLabel.setText(repository.toString());
        LabeledLabel md5Label = LabeledLabel.create("MD5 fingerprint", panel);
        md5Label.setText(certificate.getMd5());
        LabeledLabel shaLabel = LabeledLabel.create("SHA fingerprint", panel);
        shaLabel.setText(certificate.getSha());
        // The grid sequence below defines the tracks that the later add calls address by index.
        // The three labelled fields go at indices 2, 4 and 6, and the warning area at 0,0 with
        // span arguments 1 and 3. Reordering the builder calls changes which cell each index
        // reaches.
        GridLayoutBuilder layout = GridLayoutBuilder.create(panel);
        layout.rowStart();
        layout.spacing();
        layout.margins();
        layout.newColumn();
        layout.newRow();
        layout.newColumn();
        layout.newRow();
        layout.newColumn();
        layout.newRow();
        layout.newColumn();
        layout.add(serverLabel, 2, 0);
        layout.add(md5Label, 4, 0);
        layout.add(shaLabel, 6, 0);
        layout.add(createWarningArea(panel), 0, 0, 1, 3);
        return panel;
    }

    private Composite createWarningArea(Composite parent) {
        Composite panel = SwtUtils.createComposite(parent);
        // Error icon when rejecting is the default, warning icon otherwise.
        Control iconControl = (defaultReject ? MessageType.ERROR : MessageType.WARNING).create(panel);
        // Header and hint share one width taken from the panel's character width, so both wrap at
        // the same edge.
        int labelWidth = Clipboard.getCharWidth(panel) * 500;
        Control labelControl = LabelFactory.createWrappingLabel(label, Resolver.getTextStyles().getHeaderStyle(), labelWidth, panel);
        Control hintControl = LabelFactory.createWrappingLabel(hint, Resolver.getTextStyles().getBodyStyle(), labelWidth, panel);
        GridLayoutBuilder layoutBuilder = GridLayoutBuilder.create(panel);
        layoutBuilder.rowStart();
        layoutBuilder.fill();
        layoutBuilder.margins();
        layoutBuilder.newColumn();
        layoutBuilder.newRow();
        layoutBuilder.endRow();
        layoutBuilder.add(iconControl, 0, 0, 3, 1, true, true, false, true);
        layoutBuilder.add(labelControl, 0, 2);
        layoutBuilder.add(hintControl, 2, 2);
        return panel;
    }
}
