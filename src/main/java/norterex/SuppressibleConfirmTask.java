/*
 * Confirmation task that can be switched off through a boolean preference. When the value stored
 * under preferenceKey is false, the dialog is skipped and option 2 is handled directly. Otherwise
 * the dialog shows with a "Don't show again" checkbox, and handling an option writes the negated
 * checkbox state back to the preference.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SuppressibleConfirmTask extends DialogTask {
    final BooleanSettings preferences;
    final String preferenceKey;
    final String title;
    final String message;
    final String details;
    final String footer;
    final CertificateStore options;

    SuppressibleConfirmTask(BooleanSettings preferences, String preferenceKey, String title, String message, String details, String footer, CertificateStore options) {
        super();
        this.preferences = preferences;
        this.preferenceKey = preferenceKey;
        this.title = title;
        this.message = message;
        this.details = details;
        this.footer = footer;
        this.options = options;
    }

    @Override
    protected void execute() {
        // When the user chose not to be asked again, answer with option 2 without showing the dialog
        if (!preferences.getBoolean(preferenceKey, true)) {
            // handleOption changes the preference only when the base task's dialog field is set.
            handleOption(2);
        } else {
            super.execute();
        }

    }

    @NotNull
    protected ConfirmDialog createSuppressibleDialog() {
        // The dialog is always non-modal, and a missing preference counts as true, so it shows by
        // default.
        ConfirmDialog dialog = new ConfirmDialog(title, message, details, footer, false, "Don't show again", options);
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }

    @Override
    public void handleOption(int option) {
        if (dialog != null) {
            // Ticking the box stores false, which makes execute skip the dialog next time.
            preferences.setBoolean(preferenceKey, !((ConfirmDialog) dialog).isChecked());
        }

        super.handleOption(option);
    }

    @Override
    @NotNull
    protected ConfirmDialog2 createDialog() {
        ConfirmDialog dialog = this.createSuppressibleDialog();
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }
}
