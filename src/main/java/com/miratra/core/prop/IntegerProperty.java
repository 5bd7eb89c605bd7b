package com.miratra.core.prop;

// An integer setting described by @QPropDescI; the same as IntProperty, under the name some settings use.
public abstract class IntegerProperty extends IntProperty {
}
