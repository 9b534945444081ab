/*
 * Presents the parameters of one stored procedure as a single-row ResultSet. Each column is a
 * procedure column reported by DatabaseMetaData.getProcedureColumns, and each value comes from the
 * callable wrapper's getValueForType for that parameter's type. The constructor stores the
 * connection and wrapper, then runs populate, which queries the metadata, filters the rows and
 * fills three vectors of values, names and type names kept in step by index. next reports that one
 * row exactly once, getString reads a value by 1-based index, and getMetaData wraps the names and
 * type names in a ProcedureColumnMetaData built on first use. close drops the vectors, so
 * getString and a first getMetaData must come before it. Apart from those methods, getConcurrency,
 * unwrap and isWrapperFor, every ResultSet method throws UnsupportedOperationException.
 */
package app.jdbc;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

//
// ProcedureColumnResultSet
//
// The sql.ResultSet impl for the API DatabaseMetaData.getProcedureColumns()
//
public class ProcedureColumnResultSet
   implements ResultSet
{
  /**
   * Supplies two things to populate: the parameter type list, which is read by position, and the
   * value produced for each accepted parameter.
   */
  CallableWrapper callable;
  /**
   * Used only by populate in this class, to fetch the DatabaseMetaData.
   */
  Connection      connection;
  /**
   * Starts as the caller's name mask and may be rewritten by populate to upper or lower case. The
   * rewritten form is the one getMetaData later passes on.
   */
  String          procedureName;

  /**
   * Holds one value per accepted column, in the same order as columnNames and columnTypeNames;
   * getString(i) reads element i-1.
   */
  Vector          columnValues;
  /**
   * Holds the column names taken from COLUMN_NAME (column 4) of the accepted metadata rows,
   * index-aligned with columnValues.
   */
  Vector          columnNames;
  /**
   * Holds the TYPE_NAME strings (column 7) of the same rows, index-aligned with the other two
   * vectors; in this class they go only to the metadata object.
   */
  Vector          columnTypeNames;
  /**
   * Set to the number of names once populate finishes its loop. It stays 0 when populate fails
   * before that point, even if some names were already added.
   */
  int             columnCount;

  /**
   * Counts the rows left for next to hand out. It is 1 at construction, forced to 0 by populate
   * when no column is accepted or any step throws, and decremented by next.
   */
  int             rowsRemaining;

  /**
   * Cached metadata: null until the first getMetaData call, then reused for every later call.
   */
  ResultSetMetaData resultSetMetaData;

  /**
   * Building the object does all the database work. populate runs here, so the metadata query
   * happens once per instance, and its failures are printed rather than thrown to the caller.
   */
  public ProcedureColumnResultSet( // post: new instance
                         Connection conn,
                         CallableWrapper call,
                         String procedureName )  // procedure name mask
  {
    // Set before populate because populate can only lower it to 0. A successful populate with at
    // least one column leaves this single row in place.
    this.rowsRemaining = 1;
    this.connection = conn;
    this.callable = call;

    this.procedureName = procedureName;

    // populate reads connection, callable and procedureName, so those assignments must come first.
    // populate is final, so a subclass cannot replace it while the constructor is still running.
    populate();
  }

  /**
   * Fills the three vectors from the procedure's metadata rows and sets rowsRemaining and
   * columnCount. It does not throw, because every exception is caught and printed and a failing
   * close is ignored. Calling it again would replace the vectors with fresh ones but keep
   * rowsRemaining as earlier next calls left it, unless the new pass finds no columns or fails.
   */
  public final void populate()
  {
    // Declared outside the try so the finally block can close it however the try ends.
    ResultSet  columnResultSet = null;

    try
    {
      // A null connection throws here, and the outer catch leaves every vector null.
      DatabaseMetaData metaData = this.connection.getMetaData();

      // Compared below with equals against exact product strings, so the match is sensitive to
      // case and spelling. A null product name would throw NullPointerException on the first
      // metadata row, ending populate through the outer catch.
      String dbName = metaData.getDatabaseProductName();

      // see if we need to change the case
      try
      {
        // The case change happens before the dot split, so the schema part changes case too:
        // "hr.get_emp" becomes schema "HR" and name "GET_EMP". If the capability query throws, the
        // name is kept as given.
        if (!metaData.supportsMixedCaseIdentifiers())
          this.procedureName = metaData.storesLowerCaseIdentifiers() ? this.procedureName.toLowerCase() : this.procedureName.toUpperCase();
      }
      catch( Exception e )
      {
        // ignore
      }

      // get procedure columns for the given procedure

      // if the procedure name contains ".", parse out schema
      String schemaName = null;
      String tableName = null;
      // Only the first dot splits the name: "a.b.c" gives schema "a" and procedure pattern "b.c".
      // A null procedureName gets past the case step, whose catch ignores the error, then fails
      // here with NullPointerException, leaving the vectors null.
      int dotIndex = this.procedureName.indexOf(".");
      // Requiring an index above 0 keeps a leading dot from producing an empty schema. For
      // example, ".proc" is passed whole as the procedure pattern, with a null schema.
      if (dotIndex > 0)
      {
        schemaName = this.procedureName.substring( 0, dotIndex );
        tableName = this.procedureName.substring( dotIndex+1, this.procedureName.length() );
      }
      else
        tableName = this.procedureName;

      // A null catalog, and a null schema when the name has no dot, mean those parts do not narrow
      // the search. The procedure name is a JDBC search pattern, so "_" and "%" in it act as
      // wildcards.
      columnResultSet =
        metaData.getProcedureColumns( null,
                                schemaName,
                                tableName,
                                null );  // mask

      this.columnValues =  new Vector();
      this.columnNames =  new Vector();
      this.columnTypeNames =  new Vector();

      // A 1-based count of accepted metadata rows, including rows later dropped as type OTHER. It
      // is used to index the wrapper's parameter types.
      int parameterPosition = 1;
      // Counts only the columns actually added, so it equals the vector sizes when the loop ends.
      int columnTypeCount = 0;

      // Fetched once before the loop. If it has fewer elements than there are accepted rows,
      // elementAt throws ArrayIndexOutOfBoundsException and populate stops with the columns added
      // so far. Example: three accepted rows against a two-element list fail on the third row.
      Vector types =  this.callable.getParameterTypes();

      // Because && binds tighter than ||, the condition below is five alternatives, and the last
      // accepts every row whose COLUMN_TYPE (column 5) is not "1". A row with "1" fails all five,
      // since each of the first four needs "2" or "4". So a row passes exactly when column 5
      // differs from "1", the value of DatabaseMetaData.procedureColumnIn, whatever the product
      // name. A null column 5 throws NullPointerException and ends populate through the outer
      // catch. Rows pair with entries of types in the order the driver returns them.
      while( columnResultSet.next() )
      {
        // DBMS specific selection on the column type (column 5);
        // rows that match none of these are skipped without advancing parameterPosition
        if ( ( dbName.equals( "Oracle") && columnResultSet.getString(5).equals( "4") )
          || ( dbName.equals( "DB2 UDB for AS/400") && columnResultSet.getString(5).equals( "4") )
          || ( dbName.equals( "Microsoft SQL Server") && columnResultSet.getString(5).equals( "2") )
          || !dbName.equals( "Oracle")
          && !dbName.equals( "Microsoft SQL Server")
          && !dbName.equals( "DB2 UDB for AS/400")
          && columnResultSet.getString(5).equals( "2")
          || !columnResultSet.getString(5).equals( "1" ) )
        {
          // exclude columns of data type OTHER (1111)
          if ( !columnResultSet.getString(6).equals( "1111") )
          {
            // In the getProcedureColumns result, column 4 is COLUMN_NAME.
            this.columnNames.addElement( columnResultSet.getString(4) );
            this.columnTypeNames.addElement( columnResultSet.getString(7) );
            // types is read by position, not by name. The accepted row numbered parameterPosition takes the
            // parameter type at index parameterPosition-1. Its elements must be Strings holding an integer, or
            // the cast or parseInt throws and populate stops. Example: accepted rows with
            // DATA_TYPE 12, 1111 and 4 read types[0] and types[2]. The 1111 row uses up index 1
            // without producing a column.
            this.columnValues.addElement( this.callable.getValueForType( Integer.parseInt( (String)types.elementAt(parameterPosition-1) )) );
            // Advances only for rows actually added, unlike parameterPosition.
            columnTypeCount++;
          }
          // Advances for every accepted row, including a type OTHER row that added nothing, so the
          // next accepted row reads the following entry of types.
          parameterPosition++;
        }
      }

      // if no usable columns, then the result set has no row
      if( columnTypeCount == 0 )
        this.rowsRemaining = 0;

      // Reached only when the loop ends without an exception, so here it equals columnTypeCount.
      this.columnCount = this.columnNames.size();
    }
    catch( Exception e )
    {
      // Any failure is printed, and the object is still built with no row. If it failed before
      // the vectors were created, they stay null and getString throws NullPointerException. If it
      // failed mid-loop, the vectors keep the columns added so far, rowsRemaining becomes 0 and
      // columnCount stays 0.
      e.printStackTrace();
      // rowsRemaining goes to 0 even if some columns were added, so next returns false and those
      // partial values are never offered as a row.
      this.rowsRemaining = 0;
    }
    finally
    {
      // close the columns ResultSet
      try
      {
        // The null check covers a failure before getProcedureColumns returned. A failing close is
        // ignored, so populate and the constructor still do not throw.
        if( columnResultSet != null )
          columnResultSet.close();
        columnResultSet = null;
      }
      catch( Exception e )
      {
        // ignore
      }
    }
  }

// ---------- public methods ----------

  public final boolean next()
  {
    // At most one row exists, so this returns true once and false after that. It does not check
    // whether close was called.
    if( this.rowsRemaining > 0 )
    {
      this.rowsRemaining--;
      return true;
    }

    return false;
  }

  public final void close()
  {
    // Only the vectors are released, and any later getString throws NullPointerException.
    // rowsRemaining is left as is, and the connection and callable are not touched.
    this.columnValues = null;
    this.columnNames = null;
    this.columnTypeNames = null;
  }

// ---------- abstract implementation ----------

  public final boolean wasNull()
  {
    // Values are not tracked for null, so callers cannot test the last read this way.
    throw new java.lang.UnsupportedOperationException("ResultSet.wasNull() unsupported");
  }

  /**
   * Reads the single row regardless of cursor state. It does not check that next returned true, so
   * it also works before next and after the row has been passed.
   */
  public final String getString( int columnIndex )
  {
    // columnIndex is 1-based. An index of 0, or one above the column count, throws
    // ArrayIndexOutOfBoundsException from Vector.elementAt, and a null value from getValueForType
    // throws NullPointerException. Example: with columns A and B, getString(2) returns B's value
    // via toString.
    return this.columnValues.elementAt(columnIndex-1).toString();
  }

  /**
   * Every typed accessor by index below throws, so values can be read only as strings through
   * getString(int).
   */
  public final boolean getBoolean( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBoolean(int) unsupported");
  }

  public final byte getByte( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getByte(int) unsupported");
  }

  public final short getShort( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getShort(int) unsupported");
  }

  public final int getInt( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getInt(int) unsupported");
  }

  public final long getLong( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getLong(int) unsupported");
  }

  public final float getFloat( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getFloat(int) unsupported");
  }

  public final double getDouble( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getDouble(int) unsupported");
  }

  public final BigDecimal getBigDecimal( int columnIndex, int scale )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBigDecimal(int, int) unsupported");
  }

  public final byte[] getBytes( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBytes(int) unsupported");
  }

  public final java.sql.Date getDate( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getDate(int) unsupported");
  }

  public final java.sql.Time getTime( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getTime(int) unsupported");
  }

  public final java.sql.Timestamp getTimestamp( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getTimestamp(int) unsupported");
  }

  public final java.io.InputStream getAsciiStream( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getAsciiStream(int) unsupported");
  }

  public final java.io.InputStream getUnicodeStream( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getUnicodeStream(int) unsupported");
  }

  public final java.io.InputStream getBinaryStream( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBinaryStream(int) unsupported");
  }

  /**
   * Lookup by label is not supported for any type, including strings. findColumn throws too, so
   * callers must know each column's position.
   */
  public final String getString( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getString(String) unsupported");
  }

  public final boolean getBoolean( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBoolean(String) unsupported");
  }

  public final byte getByte( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getByte(String) unsupported");
  }

  public final short getShort( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getShort(String) unsupported");
  }

  public final int getInt( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getInt(String) unsupported");
  }

  public final long getLong( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getLong(String) unsupported");
  }

  public final float getFloat( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getFloat(String) unsupported");
  }

  public final double getDouble( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getDouble(String) unsupported");
  }

  public final BigDecimal getBigDecimal( String fieldName, int scale )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBigDecimal(String, int) unsupported");
  }

  public final byte[] getBytes( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBytes(String) unsupported");
  }

  public final java.sql.Date getDate( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getDate(String) unsupported");
  }

  public final java.sql.Time getTime( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getTime(String) unsupported");
  }

  public final java.sql.Timestamp getTimestamp( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getTimestamp(String) unsupported");
  }

  public final java.io.InputStream getAsciiStream( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getAsciiStream(String) unsupported");
  }

  public final java.io.InputStream getUnicodeStream( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getUnicodeStream(String) unsupported");
  }

  public final java.io.InputStream getBinaryStream( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBinaryStream(String) unsupported");
  }

  /**
   * Warnings are not kept, so both warning calls throw.
   */
  public final SQLWarning getWarnings()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getWarnings() unsupported");
  }

  public final void clearWarnings()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.clearWarnings() unsupported");
  }

  /**
   * This row has no cursor name.
   */
  public final String getCursorName()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getCursorName() unsupported");
  }

  public final ResultSetMetaData getMetaData()
  {
    // Built on the first call from the current procedureName and vectors. If that first call
    // follows close, the vectors handed over are null.
    if( this.resultSetMetaData == null )
      this.resultSetMetaData = new ProcedureColumnMetaData(
                                        this.procedureName,
                                        this.columnNames,
                                        this.columnTypeNames );

    // Later calls return this same object, even after close, because close does not reset it.
    return this.resultSetMetaData;
  }

  /**
   * getObject throws in every overload, so values are reachable only as strings.
   */
  public final Object getObject( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getObject(int) unsupported");
  }

  public final Object getObject( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getObject(String) unsupported");
  }

  /**
   * Name lookup throws, so positions must be known in advance.
   */
  public final int findColumn( String columnName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.findColumn(String) unsupported");
  }

  public final java.io.Reader getCharacterStream( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getCharacterStream(int) unsupported");
  }

  public final java.io.Reader getCharacterStream( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getCharacterStream(String) unsupported");
  }

  public final BigDecimal getBigDecimal( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBigDecimal(int) unsupported");
  }

  public final BigDecimal getBigDecimal( String fieldName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBigDecimal(String) unsupported");
  }

  /**
   * The cursor moves only forward through next. Every positioning method and every position query
   * below throws.
   */
  public final boolean isBeforeFirst()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.isBeforeFirst() unsupported");
  }

  public final boolean isAfterLast()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.isAfterLast() unsupported");
  }

  public final boolean isFirst()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.isFirst() unsupported");
  }

  public final boolean isLast()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.isLast() unsupported");
  }

  public final void beforeFirst()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.beforeFirst() unsupported");
  }

  public final void afterLast()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.afterLast() unsupported");
  }

  public final boolean	first()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.first() unsupported");
  }

  public final boolean	last()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.last() unsupported");
  }

  public final int getRow()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getRow() unsupported");
  }

  public final boolean	absolute( int row )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.absolute() unsupported");
  }

  public final boolean	relative( int rows )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.relative() unsupported");
  }

  public final boolean	previous()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.previous() unsupported");
  }

  /**
   * Fetch hints are neither set nor reported; both directions throw.
   */
  public final void	setFetchDirection( int direction )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.setFetchDirection(int) unsupported");
  }

  public final int	getFetchDirection()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getFetchDirection() unsupported");
  }

  public final void	setFetchSize( int rows )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.setFetchSize(int) unsupported");
  }

  public final int	getFetchSize()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getFetchSize() unsupported");
  }

  /**
   * getType throws, so callers that branch on the cursor type must catch
   * UnsupportedOperationException.
   */
  public final int	getType()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getType() unsupported");
  }

  /**
   * Returns a fixed value instead of throwing, which matches the update methods below, all of
   * which throw.
   */
  public final int  getConcurrency()
  {
    return ResultSet.CONCUR_READ_ONLY;
  }

  /**
   * No row can change, so the row-state queries throw.
   */
  public final boolean  rowUpdated()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.rowUpdated() unsupported");
  }

  public final boolean  rowInserted()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.rowInserted() unsupported");
  }

  public final boolean  rowDeleted()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.rowDeleted() unsupported");
  }

  /**
   * Every update method by index throws. In this class, columnValues is filled only by populate
   * and set to null only by close.
   */
  public final void updateNull( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNull() unsupported");
  }

  public final void updateBoolean( int columnIndex, boolean x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBoolean() unsupported");
  }

  public final void updateByte( int columnIndex, byte x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateByte() unsupported");
  }

  public final void updateShort( int columnIndex, short x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateShort() unsupported");
  }

  public final void updateInt( int columnIndex, int x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateInt() unsupported");
  }

  public final void updateLong( int columnIndex, long x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateLong(int, long) unsupported");
  }

  public final void updateFloat( int columnIndex, float x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateFloat(int, float) unsupported");
  }

  public final void updateDouble( int columnIndex, double x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateDouble(int, double) unsupported");
  }

  public final void updateBigDecimal( int columnIndex, BigDecimal x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBigDecimal(int, BigDecimal) unsupported");
  }

  public final void updateString( int columnIndex, String x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateString(int, String) unsupported");
  }

  public final void updateBytes( int columnIndex, byte[] x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBytes(int, byte[]) unsupported");
  }

  public final void updateDate( int columnIndex, java.sql.Date x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateDate(int, Date) unsupported");
  }

  public final void updateTime( int columnIndex, java.sql.Time x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateTime(int, Time) unsupported");
  }

  public final void updateTimestamp( int columnIndex, java.sql.Timestamp x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateTimestamp(int, Timestamp) unsupported");
  }

  public final void updateAsciiStream( int columnIndex, java.io.InputStream x, int length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateAsciiStream(int, InputStream, int) unsupported");
  }

  public final void updateBinaryStream( int columnIndex, java.io.InputStream x, int length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBinaryStream(int, InputStream, int) unsupported");
  }

  public final void updateCharacterStream( int columnIndex, java.io.Reader x, int length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateCharacterStream(int, Reader, int) unsupported");
  }

  public final void updateObject( int columnIndex, Object x, int scale )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.udpateObject(int, Object) unsupported");
  }

  public final void updateObject( int columnIndex, Object x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateObject(int, Object, int) unsupported");
  }

  /**
   * Updates by label throw as well.
   */
  public final void updateNull(String columnName)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNull(String) unsupported");
  }

  public final void updateBoolean( String columnName, boolean x)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBoolean(String, boolean) unsupported");
  }

  public final void updateByte( String columnName, byte x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateByte(String, byte) unsupported");
  }

  public final void updateShort( String columnName, short x )
  { 
    throw new java.lang.UnsupportedOperationException("ResultSet.updateShort(String, short) unsupported");
  }

  public final void updateInt( String columnName, int x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateInt(String, int) unsupported");
  }

  public final void updateLong( String columnName, long x)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateLong(String, long) unsupported");
  }

  public final void updateFloat( String columnName, float x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateFloat(String, float) unsupported");
  }

  public final void updateDouble( String columnName, double x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateDouble(String, double) unsupported");
  }

  public final void updateBigDecimal( String columnName, BigDecimal x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBigDecimal(String, BigDecimal) unsupported");
  }

  public final void updateString( String columnName, String x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateString(String, String) unsupported");
  }

  public final void updateBytes( String columnName, byte[] x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBytes(String, byte[]) unsupported");
  }

  public final void updateDate( String columnName, java.sql.Date x )
  { 
    throw new java.lang.UnsupportedOperationException("ResultSet.updateDate(String, Date) unsupported");
  }

  public final void updateTime( String columnName, java.sql.Time x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateTime(String, Time) unsupported");
  }

  public final void updateTimestamp( String columnName, java.sql.Timestamp x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateTimestamp(String, Timestamp) unsupported");
  }

  public final void updateAsciiStream( String columnName, java.io.InputStream x, int length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateAsciiStream(String, InputStream, int) unsupported");
  }

  public final void updateBinaryStream( String columnName, java.io.InputStream x, int length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBinaryStream(String, InputStream, int) unsupported");
  }

  public final void updateCharacterStream( String columnName, java.io.Reader reader, int length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateCharacterStream(String, Reader, int) unsupported");
  }

  public final void updateObject( String columnName, Object x, int scale )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateObject(String, Object, int) unsupported");
  }

  public final void updateObject( String columnName, Object x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateObject(String, Object) unsupported");
  }

  /**
   * Insert, update, delete, refresh and cancel all throw, because the single row is fixed when the
   * object is built.
   */
  public final void insertRow()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.insertRow() unsupported");
  }

  public final void updateRow()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateRow() unsupported");
  }

  public final void deleteRow()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.deleteRow() unsupported");
  }

  public final void refreshRow()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.refreshRow() unsupported");
  }

  public final void cancelRowUpdates()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.cancelRowUpdates() unsupported");
  }

  public final void moveToInsertRow()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.moveToInsertRow() unsupported");
  }

  public final void moveToCurrentRow()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.moveToeCurrentRow() unsupported");
  }

  /**
   * No Statement is linked to this result set, and the request throws rather than returning null.
   */
  public final Statement getStatement()
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getStatement() unsupported");
  }

  /**
   * Accessors with a type map, and the Ref, Blob, Clob and Array accessors, throw in both index
   * and label forms.
   */
  public final Object getObject( int columnIndex, Map map )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getObject(int, Map) unsupported");
  }

  public final Ref getRef( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getRef(int) unsupported");
  }

  public final Blob getBlob( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBlob(int) unsupported");
  }

  public final Clob getClob( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getClob(int) unsupported");
  }

  public final Array getArray( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getArray(int) unsupported");
  }

  public final Object getObject( String columnName, Map map )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getObject(String, Map) unsupported");
  }

  public final Ref getRef( String columnName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getRef(String) unsupported");
  }

  public final Blob getBlob( String columnName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getBlob(String) unsupported");
  }

  public final Clob getClob( String columnName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getClob(String) unsupported");
  }

  public final Array getArray( String columnName )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getArray(String) unsupported");
  }

  public final java.sql.Date getDate( int columnIndex, Calendar cal )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getDate(int, Calendar) unsupported");
  }

  public final java.sql.Date getDate( String columnName, Calendar cal )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getDate(String, Calendar) unsupported");
  }

  public final java.sql.Time getTime( int columnIndex, Calendar cal )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getTime(int, Calendar) unsupported");
  }

  public final java.sql.Time getTime( String columnName, Calendar cal )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getTime(String, Calendar) unsupported");
  }

  public final java.sql.Timestamp getTimestamp( int columnIndex, Calendar cal )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getTimestamp(int, Calendar) unsupported");
  }

  public final java.sql.Timestamp getTimestamp( String columnName, Calendar cal )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getTimestamp(String, Calendar) unsupported");
  }

  /**
   * The URL accessors throw in both forms.
   */
  public final java.net.URL getURL(int columnIndex)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getURL(int) unsupported");
  }

  public final java.net.URL getURL(String columnName)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getURL(String) unsupported");
  }

  public final void updateRef(int columnIndex, java.sql.Ref x)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateRef(int,java.sql.Ref) unsupported");
  }

  public final void updateRef(String columnName, java.sql.Ref x)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateRef(String,java.sql.Ref) unsupported");
  }

  public final void updateBlob(int columnIndex, java.sql.Blob x)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBlob(int,java.sql.Blob) unsupported");
  }

  public final void updateBlob(String columnName, java.sql.Blob x)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBlob(String,java.sql.Blob) unsupported");
  }

  public final void updateClob(int columnIndex, java.sql.Clob x)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateClob(int,java.sql.Clob) unsupported");
  }

  public final void updateClob(String columnName, java.sql.Clob x)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateClob(String,java.sql.Clob) unsupported");
  }

  public final void updateArray(int columnIndex, java.sql.Array x)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateArray(int,java.sql.Array) unsupported");
  }

  public final void updateArray(String columnName, java.sql.Array x)
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateArray(String,java.sql.Array) unsupported");
  }

  /**
   * The typed getObject throws, like the other getObject overloads.
   */
  public final <T> T getObject( String columnLabel, Class<T> type )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getObject(String, Class) unsupported");
  }

  public final <T> T getObject( int columnIndex, Class<T> type )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getObject(int, Class) unsupported");
  }

  /**
   * The stream-based update variants throw, with or without a length argument.
   */
  public final void updateAsciiStream( String columnLabel, java.io.InputStream x, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateAsciiStream(String, InputStream, long) unsupported");
  }

  public final void updateAsciiStream( int columnIndex, java.io.InputStream x, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateAsciiStream(int, InputStream, long) unsupported");
  }

  public final void updateAsciiStream( int columnIndex, java.io.InputStream x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateAsciiStream(int, InputStream) unsupported");
  }

  public final void updateAsciiStream( String columnLabel, java.io.InputStream x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateAsciiStream(String, InputStream) unsupported");
  }

  public final void updateBinaryStream( int columnIndex, java.io.InputStream x, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBinaryStream(int, InputStream, long) unsupported");
  }

  public final void updateBinaryStream( String columnLabel, java.io.InputStream x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBinaryStream(String, InputStream) unsupported");
  }

  public final void updateBinaryStream( String columnLabel, java.io.InputStream x, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBinaryStream(String, InputStream, long) unsupported");
  }

  public final void updateBinaryStream( int columnIndex, java.io.InputStream x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBinaryStream(int, InputStream) unsupported");
  }

  public final void updateCharacterStream( int columnIndex, java.io.Reader x, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateCharacterStream(int, Reader, long) unsupported");
  }

  public final void updateCharacterStream( String columnLabel, java.io.Reader reader, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateCharacterStream(String, Reader, long) unsupported");
  }

  public final void updateCharacterStream( String columnLabel, java.io.Reader reader )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateCharacterStream(String, Reader) unsupported");
  }

  public final void updateCharacterStream( int columnIndex, java.io.Reader x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateCharacterStream(int, Reader) unsupported");
  }

  public final void updateBlob( String columnLabel, java.io.InputStream inputStream, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBlob(String, InputStream, long) unsupported");
  }

  public final void updateBlob( String columnLabel, java.io.InputStream inputStream )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBlob(String, InputStream) unsupported");
  }

  public final void updateBlob( int columnIndex, java.io.InputStream inputStream )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBlob(int, InputStream) unsupported");
  }

  public final void updateBlob( int columnIndex, java.io.InputStream inputStream, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateBlob(int, InputStream, long) unsupported");
  }

  public final void updateClob( int columnIndex, java.io.Reader reader, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateClob(int, Reader, long) unsupported");
  }

  public final void updateClob( int columnIndex, java.io.Reader reader )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateClob(int, Reader) unsupported");
  }

  public final void updateClob( String columnLabel, java.io.Reader reader )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateClob(String, Reader) unsupported");
  }

  public final void updateClob( String columnLabel, java.io.Reader reader, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateClob(String, Reader, long) unsupported");
  }

  /**
   * Row ids are not available; reading or updating them throws.
   */
  public final java.sql.RowId getRowId( String columnLabel )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getRowId(String) unsupported");
  }

  public final java.sql.RowId getRowId( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getRowId(int) unsupported");
  }

  public final void updateRowId( int columnIndex, java.sql.RowId x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateRowId(int, RowId) unsupported");
  }

  public final void updateRowId( String columnLabel, java.sql.RowId x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateRowId(String, RowId) unsupported");
  }

  /**
   * Holdability is not reported.
   */
  public final int getHoldability(  )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getHoldability() unsupported");
  }

  /**
   * isClosed throws even after close, so closed state cannot be queried. Calling close more than
   * once just sets the vectors to null again.
   */
  public final boolean isClosed(  )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.isClosed() unsupported");
  }

  public final void updateNString( String columnLabel, String nString )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNString(String, String) unsupported");
  }

  public final void updateNString( int columnIndex, String nString )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNString(int, String) unsupported");
  }

  public final void updateNClob( String columnLabel, java.io.Reader reader )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNClob(String, Reader) unsupported");
  }

  public final void updateNClob( int columnIndex, java.io.Reader reader )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNClob(int, Reader) unsupported");
  }

  public final void updateNClob( int columnIndex, java.sql.NClob nClob )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNClob(int, NClob) unsupported");
  }

  public final void updateNClob( String columnLabel, java.io.Reader reader, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNClob(String, Reader, long) unsupported");
  }

  public final void updateNClob( String columnLabel, java.sql.NClob nClob )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNClob(String, NClob) unsupported");
  }

  public final void updateNClob( int columnIndex, java.io.Reader reader, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNClob(int, Reader, long) unsupported");
  }

  /**
   * The NClob and SQLXML accessors and updaters throw in all forms.
   */
  public final java.sql.NClob getNClob( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getNClob(int) unsupported");
  }

  public final java.sql.NClob getNClob( String columnLabel )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getNClob(String) unsupported");
  }

  public final java.sql.SQLXML getSQLXML( String columnLabel )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getSQLXML(String) unsupported");
  }

  public final java.sql.SQLXML getSQLXML( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getSQLXML(int) unsupported");
  }

  public final void updateSQLXML( String columnLabel, java.sql.SQLXML xmlObject )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateSQLXML(String, SQLXML) unsupported");
  }

  public final void updateSQLXML( int columnIndex, java.sql.SQLXML xmlObject )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateSQLXML(int, SQLXML) unsupported");
  }

  /**
   * getNString throws, so getString(int) is the only way to read a value.
   */
  public final String getNString( String columnLabel )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getNString(String) unsupported");
  }

  public final String getNString( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getNString(int) unsupported");
  }

  public final java.io.Reader getNCharacterStream( int columnIndex )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getNCharacterStream(int) unsupported");
  }

  public final java.io.Reader getNCharacterStream( String columnLabel )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.getNCharacterStream(String) unsupported");
  }

  public final void updateNCharacterStream( int columnIndex, java.io.Reader x )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNCharacterStream(int, Reader) unsupported");
  }

  public final void updateNCharacterStream( String columnLabel, java.io.Reader reader )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNCharacterStream(String, Reader) unsupported");
  }

  public final void updateNCharacterStream( String columnLabel, java.io.Reader reader, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNCharacterStream(String, Reader, long) unsupported");
  }

  public final void updateNCharacterStream( int columnIndex, java.io.Reader x, long length )
  {
    throw new java.lang.UnsupportedOperationException("ResultSet.updateNCharacterStream(int, Reader, long) unsupported");
  }

  /**
   * Returns this object when it is an instance of the requested type, for example ResultSet.class
   * or ProcedureColumnResultSet.class; any other type raises SQLException. A null iface throws
   * NullPointerException.
   */
  public final <T> T unwrap( Class<T> iface ) throws java.sql.SQLException
  {
    if( iface.isInstance( this ) )
      return iface.cast( this );
    throw new java.sql.SQLException( "not a wrapper for " + iface.getName() );
  }

  /**
   * Agrees with unwrap: true exactly when unwrap would return this object rather than throw.
   */
  public final boolean isWrapperFor( Class<?> iface )
  {
    return iface.isInstance( this );
  }
}
