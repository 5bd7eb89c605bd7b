package com.miratra.norterex;

import norterex.OsUtil;
import norterex.Settings;

// Whether NorteRex registers as handler for repository URLs on macOS (system property norterex.osx.urlHandler).
public final class OsxUrlHandlerCheck {

    public boolean isEnabled() {
        return OsUtil.isMac() && Settings.getBoolean("osx.urlHandler", true);
    }
}
