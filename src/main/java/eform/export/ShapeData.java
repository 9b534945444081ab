package eform.export;

import java.util.ArrayList;

class ShapeData {
    public int x, y, width, height;      //포지션 정보

     public String contents;                      //Contents: the background SVG

     public String editCanvas;                    //EditCanvas: URL-encoded SVG
     public String orientation;                   //Page orientation
     public String masterTitle;                   //Page mastertitle, the chapter bookmark title
     public String pageSize;                      //Page pagesize

     public ArrayList<FormItem> children;                             //그룹 객체 정보

    final EformPdfExporter owner;

    public ShapeData(EformPdfExporter owner) {
        this.owner = owner;
        editCanvas = "";
        masterTitle = "";
        children = null;
    }
}
