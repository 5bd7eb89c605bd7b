package com.miratra.core.prop;

import java.util.List;

import norterex.Settings;

// An int system property whose key, range and default come from the @QPropDescI on the subclass.
public abstract class QIntProp extends QProp {
    private final QPropDescI desc;

    protected QIntProp() {
        this.desc = getClass().getAnnotation(QPropDescI.class);
        init(desc != null ? desc.key() : null, desc != null ? desc.alternates() : "");
    }

    public int value() {
        int result = desc.def();
        for (String key : (List<String>) aliases) {
            result = Settings.getInt(key, desc.min(), desc.max(), result);
        }
        return result;
    }
}
