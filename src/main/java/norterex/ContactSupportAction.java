/*
 * Builds a menu action that opens the mail client with a prepared support message. createAction
 * gets an instance from createIfEnabled, which yields null while the enabling setting is off, and
 * then sets the title and description on it. The inherited mail action takes its recipient,
 * subject and body from the three overrides. The body lists system details, one "key: value" line
 * each.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContactSupportAction
extends OpenEmailClientAction {
	/**
	 * Read once when the class is initialized, with true as the default. Changing the setting
	 * later in a running process does not change this value, so createIfEnabled keeps its first
	 * answer.
	 */
	private static final boolean contactSupportEnabled =
			Settings.getBoolean("contactSupportEnabled", true);

	public static String getContactSupportTitle() {
		return MenuLabels.translate("Contact Support");
	}

	public static String getContactSupportDescription() {
		return "Send an e-mail to support@vendor.example.";
	}

	@Nullable
	public static MenuBuilder createAction(ToolbarFactory builder) {
		MenuBuilder ret = createIfEnabled(builder);
		if (ret == null) {
			return null;
		}

		ret.setTitle(getContactSupportTitle());
		ret.setDescription(getContactSupportDescription());
		return ret;
	}

	@Nullable
	public static ContactSupportAction createIfEnabled(
			@NotNull ToolbarFactory builder) {
		if (!contactSupportEnabled) {
			return null;
		}
		return new ContactSupportAction(builder);
	}

	private ContactSupportAction(@NotNull ToolbarFactory builder) {
		super(builder);
	}

	@Override
	protected String getRecipient() {
		return ProductInfo.getSupportAddress();
	}

	@Override
	protected String getSubject() {

		return "Feedback to " + ProductInfo.getName() + " " + Environment2.getInstance().getVersion();
	}

	@Override
	protected String getBody() {
		Environment2 environment = Environment2.getInstance();

		StringBuilder builder = new StringBuilder();
		builder.append("System Details\n");

		// version and build come from Environment2. Every other line uses its key both as the
		// label and as the name looked up by Settings.getString. A null lookup result prints as
		// the text null, for example "license.Id: null".
		appendDetail("version", environment.getVersion(), builder);
		appendDetail("build", String.valueOf(environment.getBuildNumber()), builder);
		appendDetail("os.name", builder);
		appendDetail("os.version", builder);
		appendDetail("java.runtime.name", builder);
		appendDetail("java.runtime.version", builder);
		appendDetail("norterex.settings", builder);
		appendDetail("license.LicenseCount", builder);
		appendDetail("license.SupportUntil", builder);
		appendDetail("license.Email", builder);
		appendDetail("license.Id", builder);

		return builder.toString();
	}

	private void appendDetail(String key, StringBuilder builder) {
		appendDetail(key, Settings.getString(key), builder);
	}

	private void appendDetail(String key, String value, StringBuilder builder) {
		builder.append(key);
		builder.append(": ");
		builder.append(value);
		builder.append("\n");
	}
}
