/*
 * Integer setting whose default and keys come from a QPropDescI annotation; min and max bound
 * every Settings lookup, while the default itself is passed on unchecked.
 */
package com.miratra.core.prop;

import java.util.List;

import norterex.Settings;

public abstract class IntProperty extends PropertyBase
{
	/**
	 * These fields have no initializers because setDefault and setOption run inside the superclass
	 * constructor, and an initializer would then overwrite their values.
	 */
	private int min;
	private int max;
	private int value;

	protected IntProperty()
	{
		super( QPropDescI.class );

	}

	@Override
	protected void setDefault( Object defaultValue )
	{
		this.value = (Integer) defaultValue;
	}

	@Override
	protected void setOption( String key, Object value )
	{
		if( key.equals( "min" ) )
		{
			this.min = (Integer) value;
		}
		else if( key.equals( "max" ) )
		{
			this.max = (Integer) value;
		}

	}

	public int getValue()
	{
		return this.resolve( this.value );
	}

	public int resolve( int fallback )
	{
		for( String key : (List<String>) this.aliases )
		{
			fallback = Settings.getInt( key, this.min, this.max, fallback );
		}

		return fallback;
	}
}
