/*
 * Constant tables shared by implementing classes. `SqlArgumentParser` uses `delimiters` to find
 * where a :name ends. The paper arrays are index-aligned with one another, and so are the language
 * and format arrays.
 */
package app.log;

public interface SqlFormatConstants {

  /**
   * Operators padded with spaces. Each longer form precedes any shorter form it contains, such as
   * " not in " before " in " and ">=" before "=", so a first-match scan in this order picks the
   * longest.
   */
  String[] operators = {
    " not between "
    , " not in "
    , " not like "
    , " between "
    , " in "
    , " like "
    , " is not "
    , " is "
    , "= all"
    , "!= all"
    , "< all"
    , "> all"
    , "<= all"
    , ">= all"
    , "= any"
    , "!= any"
    , "< any"
    , "> any"
    , "<= any"
    , ">= any"
    , ">="
    , "<="
    , "="
    , "<>"
    , ">"
    , "<"
  };
  /**
   * The same 26 operators without padding, listed with shorter forms first.
   */
  String[] comparisonOperators = {
    "="
    , ">"
    , "<"
    , ">="
    , "<="
    , "<>"
    , "between"
    , "in"
    , "like"
    , "not between"
    , "not in"
    , "not like"
    , "is"
    , "is not"
    , "= all"
    , "!= all"
    , "< all"
    , "> all"
    , "<= all"
    , ">= all"
    , "= any"
    , "!= any"
    , "< any"
    , "> any"
    , "<= any"
    , ">= any"
  };
  /**
   * `numberTypes` and `dateTypes` each list a single lower-case type name.
   */
  String[] numberTypes = {
    "number"
  };
  String[] dateTypes = {
    "date"
  };


  String[] logicalOperators = {
    "AND"
    , "OR"
  };
  /**
   * A :name ends at the nearest of these. "." and ":" are not among them, so ":t.col)" yields the
   * name "t.col".
   */
  String[] delimiters = {
    "\r"
    , "\t"
    , "\n"
    , " "
    , "="
    , "||"
    , "+"
    , "-"
    , "/"
    , "*"
    , ")"
    , "("
    , "<"
    , ">"
    , ","
  };

  /**
   * Index-aligned with the code, width and height arrays. Sizes are in millimetres: index 2 is A4
   * at 210.0 by 297.0, and Default has zero size.
   */
  String[] paperSizeNames = {"Default", "A3", "A4", "A5", "B3", "B4", "B5", "Letter", "Legal"};
  String[] paperSizeCodes = {"D", "A3", "A4", "A5", "B3", "B4", "B5", "Letter", "Legal"};
  double[] paperWidths = {0.0, 297.0, 210.0, 148.0, 364.0, 257.0, 182.0, 215.9, 215.9};
  double[] paperHeights = {0.0, 420.0, 297.0, 210.0, 514.0, 364.0, 257.0, 279.4, 355.6};


  /**
   * `languageCodes`, `numberFormats` and `dateFormats` hold 57 entries each, so one index pairs a
   * language with both formats. For example, index 12, "en", pairs with "#,##0.00^,^." and
   * "MM/dd/yyyy".
   */
  String[] languageCodes = {"af", "sq", "ar", "eu", "be", "bg", "ca", "zh", "hr", "cs", "da", "nl", "en", "et", "fo", "fi", "fr", "ka", "de", "el", "gu", "he", "hi", "hu", "is", "id", "it", "ja", "kn", "kk", "ko", "lv", "li", "ms", "mr", "mn", "nb", "pl", "pt", "ro", "ru", "sa", "sr", "sk", "sl", "es", "sw", "sv", "ta", "tt", "te", "th", "tr", "uk", "ur", "uz", "vi"};
  String[] numberFormats = {
    "#,##0.00^,^."
    , "#.##0,00^.^,"
    , "#,##0.00^,^."
    , "#.##0,00^.^,"
    , "# ##0,00^ ^,"
    , "# ##0,00^ ^,"
    , "#.##0,00^.^,"
    , "#,##0.00^,^."
    , "#.##0,00^.^,"
    , "# ##0,00^ ^,"
    , "#.##0,00^.^,"
    , "#.##0,00^.^,"
    , "#,##0.00^,^."
    , "# ##0,00^ ^,"
    , "#.##0,00^.^,"
    , "# ##0,00^ ^,"
    , "# ##0,00^ ^,"
    , "# ##0,00^ ^,"
    , "#.##0,00^.^,"
    , "#.##0,00^.^,"
    , "#,##0.00^2,^."
    , "#,##0.00^,^."
    , "#,##0.00^2,^."
    , "# ##0,00^ ^,"
    , "#.##0,00^.^,"
    , "#.##0,00^.^,"
    , "#.##0,00^.^,"
    , "#,##0.00^,^."
    , "#,##0.00^2,^."
    , "# ##0,00^ ^,"
    , "#,##0.00^,^."
    , "# ##0,00^ ^,"
    , "#,##0.00^,^."
    , "#.##0,00^.^,"
    , "#,##0.00^2,^."
    , "# ##0,00^ ^,"
    , "# ##0,00^ ^,"
    , "# ##0,00^ ^,"
    , "#.##0,00^.^,"
    , "#.##0,00^.^,"
    , "# ##0,00^ ^,"
    , "#,##0.00^2,^."
    , "#.##0,00^.^,"
    , "# ##0,00^ ^,"
    , "#.##0,00^.^,"
    , "#.##0,00^.^,"
    , "#,##0.00^,^."
    , "# ##0,00^ ^,"
    , "#,##0.00^2,^."
    , "# ##0,00^ ^,"
    , "#,##0.00^2,^."
    , "#,##0.00^,^."
    , "#.##0,00^.^,"
    , "# ##0,00^ ^,"
    , "#,##0.00^,^."
    , "# ##0,00^ ^,"
    , "#.##0,00^.^,"
  };
  String[] dateFormats = {
    "yyyy/MM/dd"
    , "yyyy-MM-dd"
    , "dd/MM/yyyy"
    , "yyyy/MM/dd"
    , "dd.MM.yyyy"
    , "dd.MM.yyyy"
    , "dd/MM/yyyy"
    , "yyyy/MM/dd"
    , "dd.MM.yyyy"
    , "dd.MM.yyyy"
    , "dd-MM-yyyy"
    , "dd-MM-yyyy"
    , "MM/dd/yyyy"
    , "dd.MM.yyyy"
    , "dd-MM-yyyy"
    , "dd.MM.yyyy"
    , "dd/MM/yyyy"
    , "dd.MM.yyyy"
    , "dd.MM.yyyy"
    , "dd/MM/yyyy"
    , "dd-MM-yy"
    , "dd/MM/yyyy"
    , "dd-MM-yyyy"
    , "yyyy. MM. dd."
    , "dd.MM.yyyy"
    , "dd/MM/yyyy"
    , "dd/MM/yyyy"
    , "yyyy/MM/dd"
    , "dd-MM-yy"
    , "dd.MM.yyyy"
    , "yyyy-MM-dd"
    , "yyyy.MM.dd."
    , "yyyy-MM-dd"
    , "dd/MM/yyyy"
    , "dd-MM-yyyy"
    , "yy.MM.dd"
    , "dd.MM.yyyy"
    , "yyyy-MM-dd"
    , "dd/MM/yyyy"
    , "dd.MM.yyyy"
    , "dd.MM.yyyy"

    , "dd-MM-yyyy"
    , "dd.MM.yyyy"
    , "dd. MM. yyyy"
    , "dd.MM.yyyy"
    , "dd/MM/yyyy"
    , "MM/dd/yyyy"
    , "yyyy-MM-dd"
    , "dd-MM-yyyy"
    , "dd.MM.yyyy"
    , "dd-MM-yy"
    , "dd/MM/yyyy"
    , "dd.MM.yyyy"
    , "dd.MM.yyyy"
    , "dd/MM/yyyy"
    , "dd/MM yyyy"
    , "dd/MM/yyyy"
  };

  String[] exportTypes = {
    "XML",
    "TOBEXML",
    "CSV",
    "STREAM",
    "FILE"
  };
}
