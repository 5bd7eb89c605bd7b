/*
 * Boolean setting whose default and lookup keys come from a QPropDescB annotation, which
 * PropertyBase reads during construction.
 */
package com.miratra.core.prop;

import java.util.List;

import norterex.Settings;

public abstract class BooleanProperty extends PropertyBase
{
	private boolean value;

	protected BooleanProperty()
	{
		super( QPropDescB.class );
	}

	@Override
	protected void setDefault( Object defaultValue )
	{
		this.value = (Boolean) defaultValue;
	}

	public boolean getValue()
	{
		return this.resolve( this.value );
	}

	public boolean resolve( boolean fallback )
	{
		// Each Settings lookup gets the previous result as its fallback, and the main key sits
		// last in aliases.
		for( String key : (List<String>) this.aliases )
		{
			fallback = Settings.getBoolean( key, fallback );
		}

		return fallback;
	}
}
