// Stand-in for the AIR runtime's Java API (a host program, not served by any registry): an ActionScript
// value (int, Number, Boolean, String or null) or an Object with named properties.
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

public class FREObject
{
	private final Object _value;
	private Map<String, FREObject> _properties = null;


	protected FREObject( Object value )
	{
		_value = value;
	}


	public static FREObject newObject( int value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( double value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( boolean value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	public static FREObject newObject( String value ) throws FREWrongThreadException
	{
		return new FREObject( value );
	}

	/**
	 * Only the plain "Object" class is known here; it starts with no properties.
	 */
	public static FREObject newObject( String className, FREObject[] constructorArgs ) throws FREWrongThreadException
	{
		if ( !"Object".equals( className ) )
		{
			throw new IllegalArgumentException( "unknown class: " + className );
		}
		FREObject object = new FREObject( null );
		object._properties = new HashMap<String, FREObject>();
		return object;
	}


	public int getAsInt()
	{
		if ( _value instanceof Integer || ( _value instanceof Double && (Double)_value == Math.rint( (Double)_value ) ) )
		{
			return ( (Number)_value ).intValue();
		}
		throw typeMismatch( "int" );
	}

	public double getAsDouble()
	{
		if ( _value instanceof Number )
		{
			return ( (Number)_value ).doubleValue();
		}
		throw typeMismatch( "Number" );
	}

	public boolean getAsBool()
	{
		if ( _value instanceof Boolean )
		{
			return (Boolean)_value;
		}
		throw typeMismatch( "Boolean" );
	}

	public String getAsString()
	{
		if ( _value instanceof String || _value == null && _properties == null && getClass() == FREObject.class )
		{
			return (String)_value;
		}
		throw typeMismatch( "String" );
	}


	/**
	 * An unset property reads as null.
	 */
	public FREObject getProperty( String name )
	{
		return properties().get( name );
	}

	public void setProperty( String name, FREObject value )
	{
		properties().put( name, value );
	}


	private Map<String, FREObject> properties()
	{
		if ( _properties == null )
		{
			throw new IllegalStateException( "not an Object: " + _value );
		}
		return _properties;
	}

	/**
	 * Mismatches throw IllegalStateException here, where AIR throws the checked
	 * FRETypeMismatchException.
	 */
	private IllegalStateException typeMismatch( String type )
	{
		return new IllegalStateException( "type mismatch: " + ( _properties != null ? "Object" : _value ) + " is not " + type );
	}
}
