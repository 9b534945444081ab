/*
 * Rewrites SQL named parameters of the form :name into ? placeholders. `parseArguments` scans the
 * text for quoted strings and comments, drops the comments, copies literals unchanged, and hands
 * each code segment to `extractArguments`, which replaces only names that are keys of the
 * ValueTable and records them in `arguments`. `getSql`, `getArguments` and `getArgumentCount` then
 * read that state. `bindNamedParameters` is a separate path that returns the rewritten SQL joined
 * with '#'-separated key/value pairs. `stripComments` runs the same scan without replacing names.
 */
package app.log;

import app.chart.expression.ChartFormulaEvaluator;
import app.render.ValueTable;
import encoding.StringUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Vector;

// SQL문 안의 :인수를 찾아 ? 바인드 형식으로 변환한다.
public class SqlArgumentParser implements SqlFormatConstants {
  /**
   * Filled in order of appearance; a name used twice is added twice, so the list follows the order
   * of the ? marks.
   */
  private Vector arguments  = null; // sql문안에서 찾은 인수명
  private String sql        = "";   // ?형식으로 변환된 sql문 전체
  private String bindInfo   = "";   // ?형식으로 변환시 binding value

  public final String bindNamedParameters (String sql, ValueTable valTab) {
    this.bindInfo   = "";
    String newSql   = null;
    int begPos      = -1;
    int endPos      = -1;
    int lenSql      = sql.length ();
    while ((begPos = ChartFormulaEvaluator.indexOfUnquoted (sql, ":", begPos + 1)) != -1) {
      int begBind       = begPos;
      // `endBind` starts at the SQL length, so with no delimiter after the colon the name runs to
      // the end; otherwise the nearest delimiter after the colon ends it.
      int endBind       = sql.length ();
      for (int i = 0; i < delimiters.length; i++) {
        endPos        = sql.indexOf (delimiters[i], begBind + 1);
        if (endPos != -1) {
          endBind       = (endBind == -1 ? endPos : Math.min (endPos, endBind));
        }
      }
      // Example: in "a = :id and" the colon is at 4 and the space at 7, so `bindVal` is "id" and
      // the SQL becomes "a = ?  and".
      String bindVal    = sql.substring (begBind + 1, endBind);
      bindVal           = bindVal.trim (); // 앞뒤 공백문자를 제거한다.
      // A colon followed directly by a delimiter, as in ":=", is left in place, and the search
      // resumes two characters past it.
      if (bindVal.equals ("")) {
        begPos++;
        continue;
      }
      // bind_value 처리부분
      String bindKey  = valTab.getValueByKey (bindVal.trim ());
      String bindData = valTab.getValue (bindVal.trim ());
      sql       = sql.substring (0, begBind) + "?" + " " + sql.substring (endBind, sql.length ());
      // Each pair is appended as key#value#, with any # inside the value turned into two backspace
      // characters so it cannot split the list.
      this.bindInfo = this.bindInfo + bindKey + "#" + StringUtils.replace (bindData, "#", "\b\b") + "#";
    } // end of while
    // The result is the rewritten SQL, then #, then one key#value# group per replaced name.
    return sql + "#" + this.bindInfo;
  }

  public final Vector getArguments () {
    return arguments;
  }

  public final String getSql () {
    return sql;
  }

  public final int getArgumentCount () {
    if (arguments == null) {
      return 0;
    }
    return arguments.size ();
  }
  /**
   * SQL을 해석하여 bind_value를 만들기 위한 부분
   *
   * @param keyVector 조회조건 변수명 목록
   * @param sql 원본 SQL
   * @return String 조회조건 변수를 ?로 교체한 sql
   */
  private String extractArguments (Vector keyVector, String sql) {
    // Created lazily so that names from successive segments of one `parseArguments` call
    // accumulate in the same list.
    if (this.arguments == null) {
      this.arguments = new Vector ();
    }
    int begPos        = -1;
    int endPos        = -1;
    // 0 marks "no delimiter found"; a real match cannot be at 0, because each search starts at
    // begBind + 1.
    int endBind       = 0;
    String bindVal    = "";
    StringBuffer temp = new StringBuffer ();

    while ((begPos = sql.indexOf (":", begPos + 1)) != -1) {
      int begBind     = begPos;
      endPos          = 0;
      endBind         = 0;
      for (int i = 0; i < delimiters.length; i++) {
        endPos        = sql.indexOf (delimiters[i], begBind + 1);
        if (endPos != -1) {
          endBind       = (endBind == 0 ? endPos : Math.min (endPos, endBind));
        }
      }
      if (endBind == 0) {
        bindVal         = sql.substring (begBind + 1);
      }
      else {
        bindVal         = sql.substring (begBind + 1, endBind);
      }
      if (bindVal.trim ().equals ("")) {
        begPos++;
        continue;
      }
      // 조회조건 변수가 아니면 건너뛴다.
      if (!keyVector.contains (bindVal.trim ())) {
        // A :name that is not among the keys stays in the text untouched and is not recorded.
        begPos++;
        continue;
      }
      // 처리되는 경우
      this.arguments.add (bindVal.trim ());
      // A name that ends the segment leaves nothing after it to scan, so the loop stops here.
      if (endBind == 0) {
        sql           = sql.substring (0, begBind) + "?";
        break;
      }
      // Example with keys id and nm: "where a=:id and b=:nm" becomes "where a=? and b=:nm". The
      // next search starts at index 9, just after the ?, finds :nm running to the end, and yields
      // "where a=? and b=?".
      sql             = sql.substring (0, begBind) + "?" + sql.substring (endBind);
      // Resetting to `begBind` makes the next search begin right after the inserted ?, which
      // matters because the replacement shortens the text.
      begPos          = begBind;
    } // end of while
    return sql;
  }

  // 문자열과 주석을 제외한 부분에서 :인수를 ?로 바꾸고 인수명을 모은다.
  public final boolean parseArguments (String orgSql, ValueTable valTab) {
    this.sql              = "";
    this.arguments        = new Vector ();
    Vector keyVector      = valTab.getKeys (); // 조회조건변수를 얻어온다.
    StringBuffer tempSql  = new StringBuffer ();
    String inputStr       = "";

    int begPos            = 0;
    int endPos            = 0;
    int stPos             = 0;
    int skipLen           = 0;      // 시작 기호의 길이

    boolean completed     = false;  // 더이상 처리하지 않는 경우
    boolean isString      = false;  // sring 처리상태 true이면 처리중, false이면 처리상태 off(default)
    boolean isMultiline   = false;
    boolean isLineComment = false;

    try {
      while (!completed) {
        if (!isString && !isMultiline && !isLineComment) {    // 아무것도 해당없는 경우

          int quotePos    = orgSql.indexOf ("'", stPos);
          int commentPos  = orgSql.indexOf ("/*", stPos);
          int linePos     = orgSql.indexOf ("--", stPos);
          begPos          = -1;
          if (quotePos > -1) {
            begPos      = quotePos;
            isString    = true;
            skipLen     = 1;
          }
          if (commentPos > -1 && (begPos < 0 || commentPos < begPos)) {
            begPos      = commentPos;
            skipLen     = 2;
            isString    = false;
            isMultiline = true;
          }
          if (linePos > -1 && (begPos < 0 || linePos < begPos)) {
            begPos        = linePos;
            skipLen       = 2;
            isString      = false;
            isMultiline   = false;
            isLineComment = true;
          }
          // Code before the opener goes through `extractArguments`. A quote is kept with that
          // code, while a comment opener is dropped and `stPos` skips its two characters.
          if (isString || isMultiline || isLineComment) {
            inputStr    = "";
            if (isString) {         // 여는 따옴표까지 포함한다.
              inputStr    = orgSql.substring (stPos, begPos + 1);
            }
            else {
              inputStr    = orgSql.substring (stPos, begPos);
            }
            tempSql.append (extractArguments (keyVector, inputStr));    //sql 문이랑 조회조건
            stPos       = begPos + skipLen;
          }
          else {
            break;
          }
        }
        else if (isString) {	    // string 에 해당되는 경우
          // Text up to and including the closing quote is copied as is, so colons inside quotes
          // are never replaced. A doubled quote such as 'it''s' closes and reopens the literal,
          // and all of it is still copied.
          endPos      = orgSql.indexOf ("'", stPos);
          if (endPos >= 0) {
            tempSql.append (orgSql.substring (stPos, endPos + 1));
            stPos       = endPos + 1;
            isString    = false;
          }
          else {
            break;
          }
        }
        else if (isMultiline) {	  // /* */ 주석에 해당되는 경우
          endPos      = orgSql.indexOf ("*/", stPos);
          if (endPos >= 0) {
            stPos       = endPos + 2;
            isMultiline = false;
          }
          else {
            break;
          }
        }
        else if (isLineComment) {	// -- 주석에 해당되는 경우
          endPos      = orgSql.indexOf ("\n", stPos);
          if (endPos >= 0) {
            // The comment is dropped but its newline is kept, so the next line does not join the
            // code before the comment.
            tempSql.append ("\n");
            stPos         = endPos + 1;
            isLineComment = false;
          }
          else {
            break;
          }
        }
        else {
          break;
        }
      }
      if (isMultiline) {  //multiline 에서 처리가 안되면 false이다.
        return false;
      }
      // The remainder is scanned for names. This also covers an unclosed quote, whose text after
      // the quote gets scanned, while an unclosed final -- comment is dropped.
      if (stPos > -1 && !isLineComment && !isMultiline) {
        tempSql.append (extractArguments (keyVector, orgSql.substring (stPos)));    //sql 문이랑 조회조건
      }
    }
    catch (Exception ex) {
      // Exceptions are only logged; true is still returned with whatever was built.
      AppLog.error ("MatchArgument : " + ex.getMessage ());
    }

    this.sql            = tempSql.toString ();
    return true;
  }

  /**
   * Type names match case-insensitively. NUMBER gives a Double, DATE a java.sql.Date, DATETIME a
   * Timestamp, and any other type, STRING included, returns the text unchanged. Text that fails to
   * parse becomes a fixed fallback instead of an error.
   */
  public final Object getValue (String type, String value) {
    if (type.equalsIgnoreCase ("STRING")) {
      try {
        return value;
      }
      catch (Exception ex) {
        return value;
      }
    }
    else if (type.equalsIgnoreCase ("NUMBER")) {
      try {
        return new Double (value);
      }
      catch (Exception ex) {
        // Unparseable or null text becomes 0.
        return new Double ("0");
      }
    }
    else if (type.equalsIgnoreCase ("DATE")) {
      try {
        // Date.valueOf accepts only yyyy-[m]m-[d]d; anything else falls back to a fixed early
        // date.
        return Date.valueOf (value);
      }
      catch (Exception ex) {
        return Date.valueOf ("1900-01-01");
      }
    }
    else if (type.equalsIgnoreCase ("DATETIME")) {
      try {
        return Timestamp.valueOf (value);
      }
      catch (Exception ex) {
        return Timestamp.valueOf ("1900-01-01 00:00:00.0");
      }
    }
    else {
      return value;
    }
  }

  /**
   * Uses the same scan as `parseArguments`, but code segments are copied without any name
   * replacement.
   */
  public final String stripComments (String orgSql) {
    StringBuffer tempSql  = new StringBuffer ();
    String inputStr       = "";

    int begPos            = 0;
    int endPos            = 0;
    int stPos             = 0;
    int skipLen           = 0;      // 시작 기호의 길이

    boolean completed     = false;  // 더이상 처리하지 않는 경우
    boolean isString      = false;  // sring 처리상태 true이면 처리중, false이면 처리상태 off(default)
    boolean isMultiline   = false;
    boolean isLineComment = false;

    try {
      while (!completed) {
        if (!isString && !isMultiline && !isLineComment) {    // 아무것도 해당없는 경우

          int quotePos    = orgSql.indexOf ("'", stPos);
          int commentPos  = orgSql.indexOf ("/*", stPos);
          // 오라클 힌트부분은 주석처리 하지 않는다.
          while (commentPos > -1 && orgSql.startsWith ("/*+", commentPos)) {
            commentPos  = orgSql.indexOf ("/*", commentPos + 3);
          }
          int linePos     = orgSql.indexOf ("--", stPos);
          begPos          = -1;
          if (quotePos > -1) {
            begPos      = quotePos;
            isString    = true;
            skipLen     = 1;
          }
          if (commentPos > -1 && (begPos < 0 || commentPos < begPos)) {
            begPos      = commentPos;
            skipLen     = 2;
            isString    = false;
            isMultiline = true;
          }
          if (linePos > -1 && (begPos < 0 || linePos < begPos)) {
            begPos        = linePos;
            skipLen       = 2;
            isString      = false;
            isMultiline   = false;
            isLineComment = true;
          }
          if (isString || isMultiline || isLineComment) {
            inputStr    = "";
            if (isString) {         // 여는 따옴표까지 포함한다.
              inputStr    = orgSql.substring (stPos, begPos + 1);
            }
            else {
              inputStr    = orgSql.substring (stPos, begPos);
            }
            tempSql.append (inputStr);
            stPos       = begPos + skipLen;
          }
          else {
            break;
          }
        }
        else if (isString) {	    // string 에 해당되는 경우
          endPos      = orgSql.indexOf ("'", stPos);
          if (endPos >= 0) {
            tempSql.append (orgSql.substring (stPos, endPos + 1));
            stPos       = endPos + 1;
            isString    = false;
          }
          else {
            break;
          }
        }
        else if (isMultiline) {	  // /* */ 주석에 해당되는 경우
          endPos      = orgSql.indexOf ("*/", stPos);
          if (endPos >= 0) {
            stPos       = endPos + 2;
            isMultiline = false;
          }
          else {
            break;
          }
        }
        else if (isLineComment) {	// -- 주석에 해당되는 경우
          endPos      = orgSql.indexOf ("\n", stPos);
          if (endPos >= 0) {
            tempSql.append ("\n");
            stPos         = endPos + 1;
            isLineComment = false;
          }
          else {
            break;
          }
        }
        else {
          break;
        }
      }
      if (isMultiline) {  //multiline 에서 처리가 안되면 원본을 돌려준다.
        return orgSql;
      }
      if (stPos > -1 && !isLineComment && !isMultiline) {
        // Unconsumed text is appended as is; a trailing -- comment with no newline after it is
        // dropped.
        tempSql.append (orgSql.substring (stPos));
      }
    }
    catch (Exception ex) {
      // On an exception the message is printed and the text built so far is returned.
      System.out.println ("MatchArgument.getNoCommentSql : " + ex.getMessage ());
    }

    return tempSql.toString ();
  }
}
