/*
 * Base for settings configured by annotation. The constructor finds the annotation of the expected
 * kind on the superclass type use in the concrete class's extends clause. It copies the key into a
 * field, hands def and any unrecognised member to subclass hooks, and builds the aliases list that
 * subclasses walk through Settings.
 */
package com.miratra.core.prop;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import norterex.Assertions;
import norterex.ApiException;
import norterex.StringUtil;

public abstract class PropertyBase
{
	protected final String key;
	/**
	 * Alternate names come first and the main key last, and subclasses look them up in that order.
	 */
	protected final List aliases;

	protected abstract void setDefault( Object o );

	protected void setOption( String name, Object value )
	{
	}

	// Reads key, default and options from the annotation on the generic superclass
	protected PropertyBase( Class annotationClass )
	{
		aliases = new ArrayList();
		try
		{
			String foundKey = null;
			// Only the annotation on the direct superclass use is seen, as in class X extends
			// @QPropDescB(...) BooleanProperty.
			for( Annotation annotation: this.getClass().getAnnotatedSuperclass().getAnnotations() )
			{
				Class type = annotation.annotationType();
				if( type.isAssignableFrom( annotationClass ) )
				{
					for( Method method : type.getDeclaredMethods() )
					{
						switch( method.getName() )
						{
							case "key":
							{
								foundKey = Assertions.checkNotNull( (String) method.invoke( annotation ) );
								break;
							}
							case "def":
							{
								setDefault( method.invoke( annotation ) );
								break;
							}
							case "desc":
								break;

							case "alternates":
								for( String alias : StringUtil.split( (String) method.invoke( annotation ), ", ", false ) )
								{
									// Each alias goes to the front, so aliases end up in reverse
									// of the order split returns them, and the key appended below
									// follows them all.
									aliases.add( 0, alias );
								}
								break;
							default:
							{
								// Members such as min, max and suggestions reach the subclass hook
								// here.
								setOption( method.getName(), method.invoke( annotation ) );
							}
						}

					}
				}
			}


			if( foundKey == null )
			{
				// Reached when no annotation of the expected kind was found, since key has no
				// default in any of the annotation types.
				throw new ApiException();
			}
			this.key = foundKey;

			aliases.add( key );
		}
		catch( IllegalArgumentException | IllegalAccessException | InvocationTargetException e )
		{
			throw new ApiException( e );
		}
	}
}
