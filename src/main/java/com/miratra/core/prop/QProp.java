package com.miratra.core.prop;

import java.util.ArrayList;
import java.util.List;

import norterex.ApiException;

// Common part of the Q*Prop properties: the key and its alternate keys, the key last so that it wins.
abstract class QProp {
    protected final List aliases = new ArrayList();

    protected final void init(String key, String alternates) {
        if (key == null) {
            throw new ApiException("Missing property description on " + getClass().getName());
        }
        for (String alias : alternates.split(",")) {
            if (!alias.trim().isEmpty()) {
                aliases.add(alias.trim());
            }
        }
        aliases.add(key);
    }
}
