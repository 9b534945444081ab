/*
 * Wraps an untyped ArrayList of BaseObject entries that callers read and replace by index.
 */
package app.barcode;

import java.util.ArrayList;

public class ItemList
{
	private ArrayList items = new ArrayList();

	ItemList( )
	{
	}

	public final int getSize( )
	{
		return this.items.size( );
	}

	final void clear( )
	{
		this.items.clear( );
	}

	public final BaseObject getItem( int nIndex )
	{
		return (BaseObject) this.items.get( nIndex );
	}

	final void setItem( int nIndex ,BaseObject item )
	{
		this.items.set( nIndex ,item );
	}

	/**
	 * Returns the size after adding, so the first add to an empty list returns 1, one more than
	 * the new entry's index.
	 */
	final int addItem( BaseObject obj )
	{
		this.items.add( obj );
		return getSize( );
	}

	/**
	 * Returns the backing list itself, so changes made through it show up in this ItemList.
	 */
	public final ArrayList getDatum( )
	{
		return this.items;
	}
}
