/*
 * Gives a UBIConnection a JDBC DatabaseMetaData object that reports almost nothing: nearly every
 * capability flag, limit, name and catalog lookup throws UnsupportedOperationException as soon as
 * it is called. The two methods that return values are getDriverMajorVersion and
 * getDriverMinorVersion, which give 1 and 0. The constructor stores the connection it is given,
 * and no method reads either field afterwards. So calls carry no shared state between them, need
 * no order and give the same outcome whether or not anything was called before.
 */
package com.quadebex.common.jdbc.driver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.util.Vector;

/**
 * UnsupportedOperationException is a RuntimeException, not an SQLException, so a caller that wraps
 * metadata probes in catch (SQLException) does not catch these failures and they reach its caller.
 * The methods also declare no checked exceptions, so code that holds the concrete type compiles
 * without a try block. Through the DatabaseMetaData interface type, the compiler still asks the
 * caller to handle SQLException.
 */
public class UBIDatabaseMetaData implements DatabaseMetaData
{
		/**
		 * Set once in the constructor and not reassigned; a null passed to the constructor is
		 * stored as is.
		 */
		private UBIConnection connection;
		/**
		 * Raw, untyped Vector created empty for each instance, so two metadata objects never share
		 * entries; Vector synchronizes its own methods on itself.
		 */
		private Vector entries = new Vector();

	  /**
	   * Does no validation, so construction cannot fail; any problem with the connection shows up
	   * only in code that reads the field.
	   */
	  public UBIDatabaseMetaData(UBIConnection connection){
		 this.connection = connection;
	  }
		
		/**
		 * Arguments bind by position as in DatabaseMetaData.getColumns: the first is the catalog,
		 * the second the schema pattern, the third the table name pattern and the fourth the
		 * column name pattern. This throws for every argument
		 * combination, including all nulls, so a caller cannot ask for "all columns" this way.
		 */
		public final ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
		{			
			// Throws before reading any argument, so it gives no NullPointerException or pattern
			// parsing error, whatever the caller passes.
			throw new UnsupportedOperationException("DatabaseMetaData.getColumns(String, String, String, String) unsupported");
		}

		/**
		 * First of the boolean capability probes; a caller that treats a thrown exception as
		 * "false" has to catch UnsupportedOperationException itself, because nothing here turns
		 * the unsupported case into a false result.
		 */
		public final boolean allProceduresAreCallable()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.allProceduresAreCallable() unsupported");
		}

		public final boolean allTablesAreSelectable()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.allTablesAreSelectable() unsupported");
		}

		/**
		 * The URL is not kept by this object, so code that displays or logs the connection URL
		 * must get it from its own configuration instead.
		 */
		public final String getURL()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getURL() unsupported");
		}

		public final String getUserName()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getUserName() unsupported");
		}

		public final boolean isReadOnly()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.isReadOnly() unsupported");
		}

		/**
		 * This and the three null ordering probes below all throw, so none of the four answers is
		 * available and a caller cannot learn where nulls sort.
		 */
		public final boolean nullsAreSortedHigh()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.nullsAreSortedHigh() unsupported");
		}

		public final boolean nullsAreSortedLow()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.nullsAreSortedLow() unsupported");
		}

		public final boolean nullsAreSortedAtStart()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.nullsAreSortedAtStart() unsupported");
		}

		public final boolean nullsAreSortedAtEnd()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.nullsAreSortedAtEnd() unsupported");
		}

		/**
		 * Callers that choose SQL dialect or behaviour by product name get the exception here
		 * instead of a string, and so must have a fallback path or their own setting.
		 */
		public final String getDatabaseProductName()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getDatabaseProductName() unsupported");
		}

		public final String getDatabaseProductVersion()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getDatabaseProductVersion() unsupported");
		}

		/**
		 * The driver name and version string throw, but the numeric driver versions just below do
		 * answer, so code that reads only the numbers keeps working.
		 */
		public final String getDriverName()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getDriverName() unsupported");
		}

		public final String getDriverVersion()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getDriverVersion() unsupported");
		}

		/**
		 * Constant with no lookup; together with the minor version below it reports driver version
		 * 1.0, e.g. major + "." + minor gives "1.0".
		 */
		public final int getDriverMajorVersion()
		{
			return 1;
		}

		/**
		 * Constant 0 that pairs with the major version 1 above; it does not change with the
		 * connection or the server.
		 */
		public final int getDriverMinorVersion()
		{
			return 0;
		}

		public final boolean usesLocalFiles()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.usesLocalFiles() unsupported");
		}

		public final boolean usesLocalFilePerTable()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.usesLocalFilePerTable() unsupported");
		}

		/**
		 * Opens the eight identifier case probes, mixed, upper, lower and quoted, and every one of
		 * them throws, so a caller cannot tell how the database folds or keeps the case of table
		 * and column names.
		 */
		public final boolean supportsMixedCaseIdentifiers()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsMixedCaseIdentifiers() unsupported");
		}

		public final boolean storesUpperCaseIdentifiers()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.storesUpperCaseIdentifiers() unsupported");
		}

		public final boolean storesLowerCaseIdentifiers()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.storesLowerCaseIdentifiers() unsupported");
		}

		public final boolean storesMixedCaseIdentifiers()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.storesMixedCaseIdentifiers() unsupported");
		}

		public final boolean supportsMixedCaseQuotedIdentifiers()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsMixedCaseQuotedIdentifiers() unsupported");
		}

		public final boolean storesUpperCaseQuotedIdentifiers()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.storesUpperCaseQuotedIdentifiers() unsupported");
		}

		public final boolean storesLowerCaseQuotedIdentifiers()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.storesLowerCaseQuotedIdentifiers() unsupported");
		}

		public final boolean storesMixedCaseQuotedIdentifiers()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.storesMixedCaseQuotedIdentifiers() unsupported");
		}

		/**
		 * Throws instead of returning a quote string, so a caller that builds SQL with quoted
		 * identifiers must choose the quote character itself.
		 */
		public final String getIdentifierQuoteString()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getIdentifierQuoteString() unsupported");
		}

		public final String getSQLKeywords()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getSQLKeywords() unsupported");
		}

		public final String getNumericFunctions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getNumericFunctions() unsupported");
		}

		public final String getStringFunctions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getStringFunctions() unsupported");
		}

		public final String getSystemFunctions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getSystemFunctions() unsupported");
		}

		public final String getTimeDateFunctions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getTimeDateFunctions() unsupported");
		}

		/**
		 * No escape string is reported, so a caller escaping underscore or percent signs in
		 * patterns for the lookup methods learns nothing from this object; those lookups throw
		 * anyway.
		 */
		public final String getSearchStringEscape()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getSearchStringEscape() unsupported");
		}

		public final String getExtraNameCharacters()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getExtraNameCharacters() unsupported");
		}

		public final boolean supportsAlterTableWithAddColumn()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsAlterTableWithAddColumn() unsupported");
		}

		public final boolean supportsAlterTableWithDropColumn()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsAlterTableWithDropColumn() unsupported");
		}

		public final boolean supportsColumnAliasing()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsColumnAliasing() unsupported");
		}

		public final boolean nullPlusNonNullIsNull()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.nullPlusNonNullIsNull() unsupported");
		}

		/**
		 * The no argument form and the two int overload below both throw.
		 */
		public final boolean supportsConvert()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsConvert() unsupported");
		}

		/**
		 * Neither type code is read, so the call throws even for a pair of equal types such as a
		 * type converted to itself.
		 */
		public final boolean supportsConvert(int fromType, int toType)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsConvert(int, int) unsupported");
		}

		public final boolean supportsTableCorrelationNames()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsTableCorrelationNames() unsupported");
		}

		public final boolean supportsDifferentTableCorrelationNames()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsDifferentTableCorrelationNames() unsupported");
		}

		public final boolean supportsExpressionsInOrderBy()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsExpressionsInOrderBy() unsupported");
		}

		public final boolean supportsOrderByUnrelated()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsOrderByUnrelated() unsupported");
		}

		/**
		 * This and the other grammar and query feature probes down to supportsUnionAll each throw,
		 * regardless of what the server accepts.
		 */
		public final boolean supportsGroupBy()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsGroupBy() unsupported");
		}

		public final boolean supportsGroupByUnrelated()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsGroupByUnrelated() unsupported");
		}

		public final boolean supportsGroupByBeyondSelect()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsGroupByBeyondSelect() unsupported");
		}

		public final boolean supportsLikeEscapeClause()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsLikeEscapeClause() unsupported");
		}

		public final boolean supportsMultipleResultSets()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsMultipleResultSets() unsupported");
		}

		public final boolean supportsMultipleTransactions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsMultipleTransactions() unsupported");
		}

		public final boolean supportsNonNullableColumns()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsNonNullableColumns() unsupported");
		}

		/**
		 * The grammar level probes, from minimum to ANSI92 full, all throw, so none of the levels
		 * is reported, not even the lowest one.
		 */
		public final boolean supportsMinimumSQLGrammar()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsMinimumSQLGrammar() unsupported");
		}

		public final boolean supportsCoreSQLGrammar()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsCoreSQLGrammar() unsupported");
		}

		public final boolean supportsExtendedSQLGrammar()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsExtendedSQLGrammar() unsupported");
		}

		public final boolean supportsANSI92EntryLevelSQL()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsANSI92EntryLevelSQL() unsupported");
		}

		public final boolean supportsANSI92IntermediateSQL()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsANSI92IntermediateSQL() unsupported");
		}

		public final boolean supportsANSI92FullSQL()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsANSI92FullSQL() unsupported");
		}

		public final boolean supportsIntegrityEnhancementFacility()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsIntegrityEnhancementFacility() unsupported");
		}

		public final boolean supportsOuterJoins()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsOuterJoins() unsupported");
		}

		public final boolean supportsFullOuterJoins()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsFullOuterJoins() unsupported");
		}

		public final boolean supportsLimitedOuterJoins()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsLimitedOuterJoins() unsupported");
		}

		/**
		 * Schema, procedure and catalog terms are not supplied; a user interface that labels trees
		 * with these words needs its own defaults.
		 */
		public final String getSchemaTerm()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getSchemaTerm() unsupported");
		}

		public final String getProcedureTerm()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getProcedureTerm() unsupported");
		}

		public final String getCatalogTerm()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getCatalogTerm() unsupported");
		}

		public final boolean isCatalogAtStart()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.isCatalogAtStart() unsupported");
		}

		public final String getCatalogSeparator()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getCatalogSeparator() unsupported");
		}

		/**
		 * Ten schema and catalog usage probes follow, and each one throws whichever statement kind
		 * it is about.
		 */
		public final boolean supportsSchemasInDataManipulation()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSchemasInDataManipulation() unsupported");
		}

		public final boolean supportsSchemasInProcedureCalls()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSchemasInProcedureCalls() unsupported");
		}

		public final boolean supportsSchemasInTableDefinitions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSchemasInTableDefinitions() unsupported");
		}

		public final boolean supportsSchemasInIndexDefinitions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSchemasInIndexDefinitions() unsupported");
		}

		public final boolean supportsSchemasInPrivilegeDefinitions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSchemasInPrivilegeDefinitions() unsupported");
		}

		public final boolean supportsCatalogsInDataManipulation()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsCatalogsInDataManipulation() unsupported");
		}

		public final boolean supportsCatalogsInProcedureCalls()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsCatalogsInProcedureCalls() unsupported");
		}

		public final boolean supportsCatalogsInTableDefinitions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsCatalogsInTableDefinitions() unsupported");
		}

		public final boolean supportsCatalogsInIndexDefinitions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsCatalogsInIndexDefinitions() unsupported");
		}

		public final boolean supportsCatalogsInPrivilegeDefinitions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsCatalogsInPrivilegeDefinitions() unsupported");
		}

		public final boolean supportsPositionedDelete()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsPositionedDelete() unsupported");
		}

		public final boolean supportsPositionedUpdate()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsPositionedUpdate() unsupported");
		}

		public final boolean supportsSelectForUpdate()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSelectForUpdate() unsupported");
		}

		public final boolean supportsStoredProcedures()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsStoredProcedures() unsupported");
		}

		public final boolean supportsSubqueriesInComparisons()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSubqueriesInComparisons() unsupported");
		}

		public final boolean supportsSubqueriesInExists()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSubqueriesInExists() unsupported");
		}

		public final boolean supportsSubqueriesInIns()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSubqueriesInIns() unsupported");
		}

		public final boolean supportsSubqueriesInQuantifieds()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSubqueriesInQuantifieds() unsupported");
		}

		public final boolean supportsCorrelatedSubqueries()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsCorrelatedSubqueries() unsupported");
		}

		public final boolean supportsUnion()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsUnion() unsupported");
		}

		public final boolean supportsUnionAll()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsUnionAll() unsupported");
		}

		/**
		 * Cursor and statement survival across commit and rollback cannot be learned here; code
		 * that keeps result sets open across transactions has no reported answer to check.
		 */
		public final boolean supportsOpenCursorsAcrossCommit()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsOpenCursorsAcrossCommit() unsupported");
		}

		public final boolean supportsOpenCursorsAcrossRollback()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsOpenCursorsAcrossRollback() unsupported");
		}

		public final boolean supportsOpenStatementsAcrossCommit()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsOpenStatementsAcrossCommit() unsupported");
		}

		public final boolean supportsOpenStatementsAcrossRollback()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsOpenStatementsAcrossRollback() unsupported");
		}

		/**
		 * Start of the limit getters down to getMaxUserNameLength; each one throws rather than
		 * returning a number, so no limit, not even zero, is ever reported.
		 */
		public final int getMaxBinaryLiteralLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxBinaryLiteralLength() unsupported");
		}

		public final int getMaxCharLiteralLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxCharLiteralLength() unsupported");
		}

		public final int getMaxColumnNameLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxColumnNameLength() unsupported");
		}

		public final int getMaxColumnsInGroupBy()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxColumnsInGroupBy() unsupported");
		}

		public final int getMaxColumnsInIndex()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxColumnsInIndex() unsupported");
		}

		public final int getMaxColumnsInOrderBy()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxColumnsInOrderBy() unsupported");
		}

		public final int getMaxColumnsInSelect()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxColumnsInSelect() unsupported");
		}

		public final int getMaxColumnsInTable()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxColumnsInTable() unsupported");
		}

		public final int getMaxConnections()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxConnections() unsupported");
		}

		public final int getMaxCursorNameLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxCursorNameLength() unsupported");
		}

		public final int getMaxIndexLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxIndexLength() unsupported");
		}

		public final int getMaxSchemaNameLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxSchemaNameLength() unsupported");
		}

		public final int getMaxProcedureNameLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxProcedureNameLength() unsupported");
		}

		public final int getMaxCatalogNameLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxCatalogNameLength() unsupported");
		}

		public final int getMaxRowSize()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxRowSize() unsupported");
		}

		public final boolean doesMaxRowSizeIncludeBlobs()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.doesMaxRowSizeIncludeBlobs() unsupported");
		}

		public final int getMaxStatementLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxStatementLength() unsupported");
		}

		public final int getMaxStatements()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxStatements() unsupported");
		}

		public final int getMaxTableNameLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxTableNameLength() unsupported");
		}

		public final int getMaxTablesInSelect()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxTablesInSelect() unsupported");
		}

		public final int getMaxUserNameLength()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getMaxUserNameLength() unsupported");
		}

		/**
		 * Throws, so the default isolation level cannot be read here.
		 */
		public final int getDefaultTransactionIsolation()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getDefaultTransactionIsolation() unsupported");
		}

		public final boolean supportsTransactions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsTransactions() unsupported");
		}

		/**
		 * The level argument is not read, so the call throws for every isolation constant,
		 * including the none level.
		 */
		public final boolean supportsTransactionIsolationLevel(int level)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsTransactionIsolationLevel() unsupported");
		}

		/**
		 * This and the three transaction DDL probes below throw, so a caller cannot tell how DDL
		 * inside a transaction behaves.
		 */
		public final boolean supportsDataDefinitionAndDataManipulationTransactions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions() unsupported");
		}

		public final boolean supportsDataManipulationTransactionsOnly()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsDataManipulationTransactionsOnly() unsupported");
		}

		public final boolean dataDefinitionCausesTransactionCommit()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.dataDefinitionCausesTransactionCommit() unsupported");
		}

		public final boolean dataDefinitionIgnoredInTransactions()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.dataDefinitionIgnoredInTransactions() unsupported");
		}

		/**
		 * None of the ResultSet lookups in this class builds a result set, so there is nothing for
		 * the caller to close after the exception.
		 */
		public final ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getProcedures(Stirng, String, String) unsupported");
		}

		public final ResultSet getProcedureColumns(String procedureCatalog, String procedureSchemaPattern, String procedureNamePattern, String columnNamePattern)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getProcedureColumns(Stirng, String, String, String) unsupported");
		}

		/**
		 * The tableTypes array is not read; null, empty or filled arrays all end in the same
		 * exception.
		 */
		public final ResultSet getTables(String tableCatalog, String tableSchemaPattern, String tableNamePattern, String[] tableTypes)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getTables(Stirng, String, String, String[]) unsupported");
		}

		public final ResultSet getSchemas()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getSchemas() unsupported");
		}

		public final ResultSet getCatalogs()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getCatalogs() unsupported");
		}

		public final ResultSet getTableTypes()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getTableTypes() unsupported");
		}

		/**
		 * Privilege lookups for columns and tables both throw, so access rights cannot be listed
		 * through this object.
		 */
		public final ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getColumnPrivileges(String, String, String, String) unsupported");
		}

		public final ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getTablePrivileges(String, String, String) unsupported");
		}

		/**
		 * The scope and nullable arguments are not read, so no combination of them gives a result.
		 */
		public final ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getBestRowIdentifier(String, String, String, int, boolean) unsupported");
		}

		public final ResultSet getVersionColumns(String catalog, String schema, String table)
		{
			throw new UnsupportedOperationException("getVersionColumns.getBestRowIdentifier(String, String, String) unsupported");
		}

		/**
		 * Primary, imported and exported key lookups throw alike, so a tool cannot rebuild table
		 * relations from this object.
		 */
		public final ResultSet getPrimaryKeys(String catalog, String schema, String table)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getPrimaryKeys(String, String, String) unsupported");
		}

		public final ResultSet getImportedKeys(String catalog, String schema, String table)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getImportedKeys(String, String, String) unsupported");
		}

		public final ResultSet getExportedKeys(String catalog, String schema, String table)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getExportedKeys(String, String, String) unsupported");
		}

		/**
		 * Takes three names for the parent table and three for the foreign table and reads none of
		 * them before throwing.
		 */
		public final ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getCrossReference(String, String, String, String, String, String) unsupported");
		}

		/**
		 * No type list is given, so callers cannot map SQL types to server type names through this
		 * object.
		 */
		public final ResultSet getTypeInfo()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getTypeInfo() unsupported");
		}

		public final ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getIndexInfo(String, String, String, boolean, boolean ) unsupported");
		}

		/**
		 * The type argument is not read; forward only, scroll insensitive and scroll sensitive
		 * values all throw.
		 */
		public final boolean supportsResultSetType(int type)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsResultSetType(int) unsupported");
		}

		/**
		 * Throws for every type and concurrency pair, so a caller cannot confirm even a read only,
		 * forward only result set here.
		 */
		public final boolean supportsResultSetConcurrency(int type, int concurrency)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsResultSetConcurrency(int, int) unsupported");
		}

		/**
		 * Nine update, delete and insert visibility and detection probes follow, each taking a
		 * result set type, and none of them reads the type before throwing.
		 */
		public final boolean ownUpdatesAreVisible(int type)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.ownUpdatesAreVisible(int) unsupported");
		}

		public final boolean ownDeletesAreVisible(int type)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.ownDeletesAreVisible(int) unsupported");
		}

		public final boolean ownInsertsAreVisible(int type)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.ownInsertsAreVisible(int) unsupported");
		}

		public final boolean othersUpdatesAreVisible(int type)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.othersUpdatesAreVisible(int) unsupported");
		}

		public final boolean othersDeletesAreVisible(int type)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.othersDeletesAreVisible(int) unsupported");
		}

		public final boolean othersInsertsAreVisible(int type)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.othersInsertsAreVisible(int) unsupported");
		}

		public final boolean updatesAreDetected(int type)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.updatesAreDetected(int) unsupported");
		}

		public final boolean deletesAreDetected(int type)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.deletesAreDetected(int) unsupported");
		}

		public final boolean insertsAreDetected(int type)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.insertsAreDetected(int) unsupported");
		}

		public final boolean supportsBatchUpdates()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsBatchUpdates() unsupported");
		}

		/**
		 * Neither the types array nor the patterns are read before the exception.
		 */
		public final ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getUDTs(String, String, String, int[]) unsupported");
		}

		/**
		 * Throws rather than handing back the connection the constructor stored, so a caller that
		 * needs the connection must keep its own reference to it.
		 */
		public final Connection getConnection()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getConnection() unsupported");
		}

		public final boolean supportsSavepoints()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsSavepoints() unsupported");
		}

		public final boolean supportsNamedParameters()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsNamedParameters() unsupported");
		}

		public final boolean supportsMultipleOpenResults()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsMultipleOpenResults() unsupported");
		}

		/**
		 * Generated key support is not reported, so a caller cannot use this probe to decide
		 * whether to ask for generated keys.
		 */
		public final boolean supportsGetGeneratedKeys()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsGetGeneratedKeys() unsupported");
		}

		public final ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getSuperTypes(String, String, String) unsupported");
		}

		public final ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getSuperTables(String, String, String) unsupported");
		}

		public final ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getAttributes(String, String, String, String) unsupported");
		}

		/**
		 * Holdability cannot be checked for any value, and the current default below cannot be
		 * read either.
		 */
		public final boolean supportsResultSetHoldability(int holdability)
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsResultSetHoldability(int) unsupported");
		}

		public final int getResultSetHoldability()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getResultSetHoldability() unsupported");
		}

		/**
		 * Server and JDBC version numbers all throw, unlike the driver version numbers above, so
		 * version checks must use only getDriverMajorVersion and getDriverMinorVersion.
		 */
		public final int getDatabaseMajorVersion()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getDatabaseMajorVersion() unsupported");
		}

		public final int getDatabaseMinorVersion()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getDatabaseMinorVersion() unsupported");
		}

		public final int getJDBCMajorVersion()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getJDBCMajorVersion() unsupported");
		}

		public final int getJDBCMinorVersion()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getJDBCMinorVersion() unsupported");
		}

		public final int getSQLStateType()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.getSQLStateType() unsupported");
		}

		public final boolean locatorsUpdateCopy()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.locatorsUpdateCopy() unsupported");
		}

		public final boolean supportsStatementPooling()
		{
			throw new UnsupportedOperationException("DatabaseMetaData.supportsStatementPooling() unsupported");
		}

		// later JDBC interface methods, also unsupported
		public RowIdLifetime getRowIdLifetime() {
			// Thrown without a message, so getMessage() returns null for this and the other
			// methods from here on; unlike the earlier methods these are not final, so a subclass
			// can override them.
			throw new UnsupportedOperationException();
		}

		/**
		 * This overload with catalog and pattern throws like the no argument getSchemas above.
		 */
		public ResultSet getSchemas(String catalog, String schemaPattern) {
			throw new UnsupportedOperationException();
		}
	
		public boolean supportsStoredFunctionsUsingCallSyntax() {
			throw new UnsupportedOperationException();
		}
	
		public boolean autoCommitFailureClosesAllResultSets() {
			throw new UnsupportedOperationException();
		}
	
		public boolean providesQueryObjectGenerator() {
			throw new UnsupportedOperationException();
		}
	
		public ResultSet getClientInfoProperties() {
			throw new UnsupportedOperationException();
		}
	
		/**
		 * The function lookups and getFunctionColumns below throw without reading their patterns.
		 */
		public ResultSet getFunctions(String catalog, String schemaPattern,
																	 String functionNamePattern) {
			throw new UnsupportedOperationException();
		}
	
		public ResultSet getFunctionColumns(String catalog, String schemaPattern,
																	 String functionName, String parameterNamePattern) {
			throw new UnsupportedOperationException();
		}

		/**
		 * getPseudoColumns reads none of its four arguments before throwing.
		 */
		public ResultSet getPseudoColumns(String catalog, String schemaPattern,
																	 String tableNamePattern, String columnNamePattern) {
			throw new UnsupportedOperationException();
		}

		public boolean generatedKeyAlwaysReturned() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Throws for every interface, even this class or DatabaseMetaData, so code that wants the
		 * concrete type must cast instead of unwrapping.
		 */
		public <T> T unwrap(Class<T> iface) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Throws instead of returning false, so a caller cannot probe wrapper support without
		 * catching the runtime exception.
		 */
		public boolean isWrapperFor(Class<?> iface) {
			throw new UnsupportedOperationException();
		}

}
