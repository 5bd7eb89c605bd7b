package com.miratra.core.prop;

import java.util.List;

import norterex.Settings;

// A string system property whose key and default come from the @QPropDescS on the subclass.
public abstract class QStringProp extends QProp {
    private final QPropDescS desc;

    protected QStringProp() {
        this.desc = getClass().getAnnotation(QPropDescS.class);
        init(desc != null ? desc.key() : null, desc != null ? desc.alternates() : "");
    }

    public String value() {
        String result = desc.def();
        for (String key : (List<String>) aliases) {
            result = Settings.getString(key, result);
        }
        return result;
    }
}
