/*
 * String setting whose default and keys come from a QPropDescS annotation. Both getter pairs share
 * applyAliases, which walks every alias and then the main key. They differ only in the final step:
 * the nullable pair passes the result through StringUtil.emptyToNull, and the non-null pair
 * through nullToEmpty.
 */
package com.miratra.core.prop;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Settings;
import norterex.StringUtil;

public abstract class StringProperty extends PropertyBase
{
	private String value;

	protected StringProperty()
	{
		super( QPropDescS.class );
	}

	@Override
	protected void setDefault( Object defaultValue )
	{
		this.value = (String) defaultValue;
	}

	@Nullable
	public String getValue()
	{
		return this.resolve( value );
	}

	@Nullable
	public String resolve( String defaultValue )
	{
		return StringUtil.emptyToNull( this.applyAliases( defaultValue ) );
	}

	@NotNull
	public String getNonNullValue()
	{
		return this.resolveNonNull( value );
	}

	@NotNull
	public String resolveNonNull( String defaultValue )
	{
		return StringUtil.nullToEmpty( this.applyAliases( defaultValue ) );
	}

	private String applyAliases( String defaultValue )
	{
		String result = defaultValue;

		String alias;
		// The update clause runs after each body, so every alias fetched by next is looked up
		// before hasNext is checked again.
		for( Iterator iterator = this.aliases.iterator(); iterator.hasNext(); result = Settings.getString( alias, result ) )
		{
			alias = (String) iterator.next();
		}

		return result;
	}
}
