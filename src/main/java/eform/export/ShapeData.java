package eform.export;

import java.util.ArrayList;

class ShapeData {
    public int x, y, width, height;      //포지션 정보

     public String fontFamily;

     public String content;                       //text 필드(text, image)
     public String href;                       //image
     public String style;                         //그외 style
     public String name;                  //field name

     public ArrayList<FormItem> children;                             //그룹 객체 정보

    final EformPdfExporter owner;

    public ShapeData(EformPdfExporter owner) {
        this.owner = owner;
        content = "";
        style = "";
        children = null;
    }
}
