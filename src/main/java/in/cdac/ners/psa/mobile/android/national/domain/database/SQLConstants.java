/*
 * Holds text fragments that the table classes join by string concatenation to build SQL, mostly
 * CREATE TABLE statements. Column-type fragments come in two forms: those ending in ", " go
 * between columns, and those ending in " );" or " ); " close the column list, so only the last
 * column of a statement takes one of the latter.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database;

public interface SQLConstants {

    char PARENTHESIS_OPEN = '(';
    char QUOTE = '\'';
    String STRING_SLASH = "\"";
    char COMMA = ',';
    char DQUOTE = '"';
    char PERCENT = '%';
    char PARENTHESIS_CLOSE = ')';
    char SEMI_COLON = ';';
    char SLASH = '/';
    char STAR = '*';

    String EQUALS_DQUOTE = "=\"";
    String EQUALS_ZERO = "=0";
    /**
     * These closing fragments also end the statement, so nothing may follow them in a CREATE TABLE
     * string.
     */
    String DATA_TEXT_END = " TEXT ); ";
    String DATA_INTEGER_END = " INTEGER ); ";
    String DATA_REAL_END = " REAL ); ";
    /**
     * This is a format pattern, not finished SQL: String.format(DATA_TEXT_DEFAULT, "none") gives "
     * TEXT DEFAULT 'none', ", with the value placed inside single quotes.
     */
    String DATA_TEXT_DEFAULT = " TEXT DEFAULT '%s', ";
    String DATA_TEXT_CONFLICT_IGNORE = " TEXT UNIQUE ON CONFLICT IGNORE, ";
    String DATA_TEXT_CONFLICT_REPLACE = " TEXT UNIQUE ON CONFLICT REPLACE, ";
    String DATA_INTEGER_CONFLICT_REPLACE = " TEXT UNIQUE ON CONFLICT REPLACE, ";
    /**
     * Needs an integer for %d, so String.format(DATA_INTEGER_DEFAULT, 0) gives " INTEGER DEFAULT
     * 0, ".
     */
    String DATA_INTEGER_DEFAULT = " INTEGER DEFAULT %d, ";
    String DATA_INTEGER_DEFAULT_END = " INTEGER DEFAULT %d );";
    String DATA_BLOB = " BLOB, ";
    String DATA_BLOB_END = " BLOB );";
    String DATA_INTEGER_CONFLICT_IGNORE = " INTEGER UNIQUE ON CONFLICT IGNORE, ";
    String DATA_REAL = " REAL, ";
    String DATA_TEXT = " TEXT, ";
    String DATA_INTEGER = " INTEGER, ";
    String DATA_INT_PK = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
    String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    String UNIQUE = " UNIQUE";
    String GREATER_THAN_TODAY_DATE = "> datetime('now','localtime')";
    char LESS_THAN = '<';
    char GREATER_THAN = '>';
    String ON_CONFLICT_REPLACE = " ON CONFLICT REPLACE";
    String WHERE = " WHERE ";
    String SELECT = " SELECT ";
    String FROM = " FROM ";
    String EQUALS_ARG = "=?";
    String AND = " AND ";
    String EQUALS_ARG_AND = "=? AND ";
    String COLLATE = " COLLATE NOCASE";
    String LIKE_ARG = " LIKE ?";
    String MATCH_ARG = " MATCH ?";
    String GROUP_BY = "GROUP_BY ";
    String HAVING = "HAVING";
    String LIMIT = "LIMIT";
    String OR = " OR ";
    String IN = " IN ";
    String DESCENDING = " DESC ";
    String ASCENDING = " ASC ";
    String DISTINCT = "DISTINCT";
    char EQUALS = '=';
    String NOT_EQUALS_ARG = "!=?";
    String MATCH = " MATCH ";
}
