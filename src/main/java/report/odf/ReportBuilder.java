/*
 * Collects text frames, image frames and shape styles in three lists and joins their XML in fixed
 * orders. renderAll appends each text's toXml, then each image's toXml, then each table's
 * shapeXml; the other render methods each emit one kind of style XML from a single list. Empty
 * lists yield an empty string.
 */
package report.odf;

import java.util.Vector;

public class ReportBuilder{

   private Vector texts=null;
   private Vector images=null;
   private Vector tables=null;

   public ReportBuilder(){
      texts=new Vector();
      images=new Vector();
      tables=new Vector();
   }

   public final void addText(TableFrame tf){
      texts.add(tf);
   }

   public final int getTextCount(){
      return texts.size();
   }

   public final void addImage(ImageFrame imf){
      images.add(imf);
   }

   public final void addTable(ShapeStyle shape){
      tables.add(shape);
   }

   public final int getTableCount(){
      return tables.size();
   }

   /**
    * The order of the three loops sets the order of elements in the output.
    */
   public final String renderAll(){
      StringBuffer sb=new StringBuffer();
      String chunk="";
      for(int i=0;i<texts.size();i++)
      {
         chunk=((TableFrame)texts.get(i)).toXml();
         sb.append(chunk);
      }
      for(int i=0;i<images.size();i++){
         chunk=((ImageFrame)images.get(i)).toXml();
         sb.append(chunk);
      }
      for(int i=0;i<tables.size();i++){
         chunk=((ShapeStyle)tables.get(i)).shapeXml();
         sb.append(chunk);
      }
      return "" + sb;
   }
   /**
    * Only text frames contribute here, each through columnStylesXml.
    */
   public final String renderPlain(){
      StringBuffer sb=new StringBuffer();
      String chunk="";
      for(int i=0;i<texts.size();i++)
      {
         chunk=((TableFrame)texts.get(i)).columnStylesXml();
         sb.append(chunk);
      }
      return "" + sb;
   }
   public final String renderStyled(){
      StringBuffer sb=new StringBuffer();
      String chunk="";
      for(int i=0;i<texts.size();i++)
      {
         chunk=((TableFrame)texts.get(i)).rowStylesXml();
         sb.append(chunk);
      }
      return ""+sb;
   }
   /**
    * Only shapes added through addTable contribute, each through styleXml.
    */
   public final String renderTables(){
      StringBuffer sb=new StringBuffer();
      String chunk="";
      for(int i=0;i<tables.size();i++){
         chunk=((ShapeStyle)tables.get(i)).styleXml();
         sb.append(chunk);
      }
      return ""+sb;
   }
}
