package app.html;

import java.awt.Color;

/**
 * A mutable cell record filled by HtmlTableParser and laid out by HtmlTableConverter. Each default
 * stands until one of them writes that field; a th cell is bold (fontStyle 1).
 */
public class TableCell {

   public int x ;
   public int y ;
   public int width = 0;
   public int height = -1;
   /**
    * A cell with no span attributes covers one row and one column.
    */
   public int colspan = 1 ;
   public int rowspan = 1 ;

   public String fontName = "돋움";
   public int fontStyle = 0;
   public int fontSize = 9;
   public int textAlign = 1;
   public int verticalAlign = 0;
   public int lineSpace = 0;
   public boolean textFormat = false;

   public String text = "";
   public String imageUrl = "";
   public String columnName = "";
   public Color backgroundColor = Color.white;
   public Color foregroundColor = Color.black;

   public int topBorderType = 1;
   public int topBorderThickness = 0;
   public Color topBorderColor = Color.black;
   public int rightBorderType = 1;
   public int rightBorderThickness = 0;
   public Color rightBorderColor = Color.black;
   public int bottomBorderType = 1;
   public int bottomBorderThickness = 0;
   public Color bottomBorderColor = Color.black;
   public int leftBorderType = 1;
   public int leftBorderThickness = 0;
   public Color leftBorderColor = Color.black;

   public String className = "";
   public String tagName = "";
}
