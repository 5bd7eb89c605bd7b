/*
 * Provides a settings page for avatar images: a checkbox for loading gravatars and an avatar
 * source selector backed by the environment preferences. The selector is built in the constructor,
 * so setAvatarSource and setAvatarSize work at any time. The checkbox exists only after
 * createControl, which readFrom, writeTo and applySettings need first.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class GravatarSettingsPanel implements SettingsPage {

	private final AvatarSourceSelector gravatarWidget;
	private LabeledCheckbox gravatarCheckBox;

	public GravatarSettingsPanel() {
		gravatarWidget = new AvatarSourceSelector(
				"",
				MenuTitles.getAvatarsLabel(),
				Environment2.getInstance().getPreferences()
		);
	}

	@Override
	public String getTitle() {
		return MenuTitles.getAvatarsTitle();
	}

	@Override
	public @NotNull Control createControl(@NotNull Composite parent) {
		final Composite panel = SwtUtils.createComposite(parent);

		gravatarCheckBox = new LabeledCheckbox(
				"Use gravatar.com to show images for the users",
				panel);

		// Two line breaks follow the description to separate it from the selector's controls.
		final Control gravatarLayout = gravatarWidget.createControl(MenuTitles.getAvatarsDescription() + "\n\n", panel);

		final GridLayoutBuilder builder = GridLayoutBuilder.create(panel);
		builder.addFillColumn();
		builder.add(gravatarCheckBox, builder.rowStart(), 0);
		builder.nextGroupRow();
		builder.add(gravatarLayout, builder.rowStart(), 0);

		return panel;
	}

	@Override
	public void applySettings(@NotNull ButtonGroup group) {
		gravatarCheckBox.register(group);
		gravatarWidget.register(group);
	}

	public void setAvatarSource(AvatarSource source) {
		gravatarWidget.setSource(source);
	}

	public void setAvatarSize(AvatarSize size) {
		gravatarWidget.setSize(size);
	}

	public void writeTo(LogChooserSettings settings) {
		settings.setLoadGravatars(gravatarCheckBox.isSelected());
	}

	public void applyTo(com.miratra.norterex.Application app) {
		// Marks privacy as confirmed whatever the checkbox state is.
		app.setPrivacyConfirmed(true);
	}

	public void readFrom(LogChooserSettings settings) {
		gravatarCheckBox.setSelected(settings.isLoadGravatars());
	}
}
