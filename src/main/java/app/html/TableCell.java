package app.html;

import java.awt.Color;

/**
 * A mutable cell record filled by HtmlTableParser. Each default stands until the parser writes
 * that field.
 */
public class TableCell {

   public int row = 0 ;
   public int column = 0 ;
   /**
    * A cell with no span attributes covers one row and one column.
    */
   public int colSpan = 1 ;
   public int rowSpan = 1 ;
   public int x ;
   public int y ;

   public int paddingTop = 0;
   public int borderWidth = 1;
   public boolean bold = false;
   public boolean black = false;
   public String fontName = "돋움";
   public int alignment = 0;
   public int fontSize = 9;
   public int verticalAlign = 0;


   public String tag = "";
   public String text = "";
   public String imageSource = "";
   public Color backgroundColor = Color.white;
   public Color textColor = Color.black;
   public int leftPadding = 0;

   public int borderStyle = 1;
   public Color borderColor =  Color.black;

   public int height = -1;

   public int rightPadding = 1;
   public Color gridColor = Color.black;

   public int spacing = 0;
   public int lineWidth = 1;
   public Color shadowColor = Color.black;

   public int indent = 0;
   public int lineSpacing = 1;
   public Color fillColor =  Color.black;

   public String cssClass = "";
   public String tagName = "";
}
