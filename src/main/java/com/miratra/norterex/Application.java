package com.miratra.norterex;

import norterex.LicenseSettings;
import norterex.LogChooserSettings;
import org.jetbrains.annotations.NotNull;

// What the setup and licence wizards change in the application: licence and privacy settings.
public interface Application {
    @NotNull
    String getTitle();

    @NotNull
    LicenseSettings getLicenseSettings();

    // The log view settings, which hold the gravatar choice of the privacy page.
    @NotNull
    LogChooserSettings getSettings();

    void setPrivacyConfirmed(boolean confirmed);
}
