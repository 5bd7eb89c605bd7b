package com.miratra.core.prop;

import java.util.List;

import norterex.Settings;

// A boolean system property whose key and default come from the @QPropDescB on the subclass
// (on its declaration or on its `extends QBooleanProp` clause).
public abstract class QBooleanProp extends QProp {
    private final QPropDescB desc;

    protected QBooleanProp() {
        QPropDescB declared = getClass().getAnnotation(QPropDescB.class);
        this.desc = declared != null ? declared : getClass().getAnnotatedSuperclass().getAnnotation(QPropDescB.class);
        init(desc != null ? desc.key() : null, desc != null ? desc.alternates() : "");
    }

    public boolean value() {
        return value(desc.def());
    }

    // the configured value, or the given default when none is configured
    public boolean value(boolean defaultValue) {
        boolean result = defaultValue;
        for (String key : (List<String>) aliases) {
            result = Settings.getBoolean(key, result);
        }
        return result;
    }
}
