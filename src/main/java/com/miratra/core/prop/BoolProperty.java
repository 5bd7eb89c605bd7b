package com.miratra.core.prop;

// A boolean system property described by a @QPropDescB on the extended type; same as BooleanProperty.
public abstract class BoolProperty extends BooleanProperty {
}
