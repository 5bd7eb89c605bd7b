/*
 * A dialog that asks the user to confirm non-commercial use before OK can be pressed. The
 * constructor creates OK disabled. createContent lays out a header, the usage rules as rich text
 * and a confirmation checkbox that also starts disabled. onShown enables the checkbox through a
 * timer. After that, each toggle sets OK's enabled state and reports the choice to the
 * LicenseCallback, so OK follows the box.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NonCommercialLicensePage extends IconMessageDialog {
    /**
     * The OK button spec is kept as a field so the checkbox listener can enable it later. Cancel
     * is created directly in createButtons.
     */
    private final ButtonSpec dialogButtons;
    /**
     * Receives the checkbox state on every toggle, true or false.
     */
    private final LicenseCallback licenseCallback;
    /**
     * An optional paragraph placed before the "Not sure?" part. When it is null, nothing is added.
     */
    private final String extraText;
    /**
     * Assigned only in createContent, so the listener and the timer in onShown both rely on the
     * content having been built first.
     */
    private LabeledCheckbox confirmCheckbox;

    public NonCommercialLicensePage(
            @NotNull LicenseCallback licenseCallback,
            @Nullable String extraText,
            @NotNull CertificateStore certificateStore
    ) {
        super(
                67680,
                icon,
                "Non-Commercial License",
                "Is your use non-commercial?",
                null,
                certificateStore
        );
        this.licenseCallback = licenseCallback;
        this.extraText = extraText;
        this.dialogButtons = new ButtonSpec(this, MenuLabels.getOkLabel(), 2);
        // OK stays disabled until the confirmation checkbox is ticked.
        this.dialogButtons.setEnabled(false);
    }

    @Override
    protected Button createButtons(@NotNull ButtonBar buttonBar, @NotNull ButtonGroup buttonGroup) {
        // Only two buttons are made: the stored OK spec as the affirmation and a new Cancel
        // button, which is the one returned.
        this.addButton(this.dialogButtons, ButtonType.AFFIRMATION, buttonBar, null);
        return this.createButton(MenuLabels.getCancelLabel(), -1, ButtonType.CANCEL, buttonBar, null);
    }

    @Override
    protected Control createContent(Composite parent) {
        // The text width scales with the integer display factor, for example 600 at factor 1 and
        // 1200 at factor 2.
        int width = 600 * Clipboard.getScaleFactor(parent);
        Composite content = SwtUtils.createComposite(parent);
        GridLayoutBuilder layout = GridLayoutBuilder.create(content);
        layout.addTopMargin();
        // The dialog's message is shown in the theme's header style.
        Control header = createLabel(this.getMessage(), content);
        // Spanning getColumnCount() makes each row fill the full grid width.
        layout.add(header, layout.getColumnCount(), 0);
        layout.addSpacing();
        StringBuilder paragraph = new StringBuilder();
        // All the text is built in one StringBuilder and rendered once by createRichText. The "#",
        // "*" and "_" markers are passed unchanged to that renderer.
        paragraph
                .append(
                        "A use (or purpose) is considered non-commercial only if "
                                + ProductInfo.getProductName()
                                + " is used solely:\n"
                                + "\n"
                                + "# for active work on *open source* projects,\n"
                                + "# for *learning* or *teaching* on a public academic institution,\n"
                                + "# in your spare time to manage projects without financial compensation (*hobby usage*),\n"
                                + "# by public *charitable institutions* primarily targeting philanthropy, health research, education or social well-being.\n"
                                + "\n"
                );
        paragraph.append("*When does non-commercial use NOT apply?*\n");
        paragraph.append("Running " + ProductInfo.getProductName() + " for 'non-commercial use only' is NOT PERMITTED, if your use is in some sense commercial. Examples of COMMERCIAL uses are:\n");
        paragraph.append("\n");
        paragraph.append("# you are using " + ProductInfo.getProductName() + " to work on your _company's projects_ (no matter whether you are working on open-source projects as well),\n");
        paragraph.append("# you are a student and you are using " + ProductInfo.getProductName() + " for your work as a _freelancer_,\n");
        paragraph.append("# you are teacher but use " + ProductInfo.getProductName() + " for _non-teaching_ purposes,\n");
        paragraph.append(
                "# you are using "
                        + ProductInfo.getProductName()
                        + " in your spare time to manage the website source code of your local football club and you are _getting paid_ for that.\n"
        );
        paragraph.append("\n");
        paragraph.append("In such cases you will *need a commercial license*.\n");
        paragraph.append("\n");
        // extraText is appended exactly as given, so it must carry its own trailing line breaks to
        // stay separate from "Not sure?".
        if (this.extraText != null) {
            paragraph.append(this.extraText);
        }

        paragraph.append("*Not sure?*\n");
        paragraph.append("Contact ");
        paragraph.append(ProductInfo.getContactAddress());
        paragraph.append(" and explain your intended use in detail, then we may confirm whether a non-commercial use applies.");
        Control text = LabelFactory.createRichText(paragraph.toString(), Resolver.getTextStyles().getBodyStyle(), width, content, new LinkListener());
        layout.add(text, layout.getColumnCount(), 0);
        layout.addWideSpacing();
        this.confirmCheckbox = new LabeledCheckbox("I confirm solely non-commercial use according to above conditions", content);
        // The checkbox starts disabled, and only the timer in onShown turns it on.
        this.confirmCheckbox.setEnabled(false);
        // Each toggle mirrors the selection to both OK and the callback. Unticking therefore
        // disables OK again and reports false.
        this.confirmCheckbox.addSelectionListener(event -> {
            boolean selected = this.confirmCheckbox.isSelected();
            this.dialogButtons.setEnabled(selected);
            this.licenseCallback.setConfirmed(selected);
        });
        layout.add(this.confirmCheckbox, layout.getColumnCount(), 0);
        this.confirmCheckbox.setGroup(ButtonGroup.getDefault());
        return content;
    }

    @Override
    protected void onShown() {
        super.onShown();
        // the confirmation checkbox becomes usable only after 10 seconds
        Resolver.timerExec(10000, () -> {
            // The dialog may have closed during the wait, and this check makes the late call do
            // nothing in that case.
            if (!this.isDisposed()) {
                this.confirmCheckbox.setEnabled(true);
            }
        });
    }

    /**
     * Builds a label in the theme's header style.
     */
    private static Control createLabel(String text, Composite parent) {
        LabelForm styles = Resolver.getTextStyles();
        return LabelFactory.createLabel(text, styles.getHeaderStyle(), parent);
    }
}
