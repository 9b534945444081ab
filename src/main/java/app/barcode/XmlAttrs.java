/*
 * Static helpers that turn JDOM attribute text into typed values and back. Every reader treats a
 * missing or empty attribute as absent and returns a default: "" for strings, -1 for ints and
 * doubles, null for colours and false for booleans. Writers store booleans as "1"/"0", colours as
 * hex text and null strings as "". The IfChanged setters write nothing when the value equals its
 * default, so a reader has to use that same default.
 */
package app.barcode;

import org.jdom.Element;

import java.awt.Color;
import java.io.File;

/**
 * 元素属性读取工具：把 JDOM 元素上字符串属性转换为各种基本类型。
 * 也提供设置/比较后设置的辅助方法。
 */
public class XmlAttrs {

    public static final String getString(Element elem, String attrname){
        return getStringOrDefault(elem, attrname, "");
    }

    //using default | string
    public static final String getStringOrDefault(Element elem, String attrname, String defaultValue){
        String text=null;
        text=elem.getAttributeValue(attrname);
        // An attribute set to "" cannot be told apart from a missing one.
        if(text==null || text.equals(""))
            return defaultValue;
        return text;
    }

    //using default | int
    public static final int getInt(Element elem, String attrname){
        return getIntOrDefault(elem, attrname, -1);
    }

    //using default | int
    public static final int getIntOrDefault(Element elem, String attrname, int defaultValue){
        String text=null;
        text=elem.getAttributeValue(attrname);
        if(text==null || text.equals(""))
            return defaultValue;
        // Text is not trimmed, so " 5" or "abc" throws NumberFormatException.
        return Integer.parseInt(text);
    }

    //using default | double
    public static final double getDouble(Element elem, String attrname){
        return getDoubleOrDefault(elem, attrname, -1D);
    }

    //using default | double
    public static final double getDoubleOrDefault(Element elem, String attrname, double defaultValue){
        String text=null;
        text=elem.getAttributeValue(attrname);
        if(text==null || text.equals(""))
            return defaultValue;
        // Accepts what Double.valueOf accepts, e.g. "1e3" gives 1000.0.
        return new Double(text).doubleValue();
    }

    //null or color | color
    public static final Color getColor(Element elem, String attrname){
        return getColorOrDefault(elem, attrname, null);
    }

    public static final Color getColorOrDefault(Element elem, String attrname, Color defaultValue){
        String text=null;
        text=elem.getAttributeValue(attrname);
        if(text==null || text.equals(""))
            return defaultValue;
        // The text is read as hex, e.g. "ff0000" gives 0xFF0000, which is red; Color(int) makes an
        // opaque colour.
        return colorFromRgb(Integer.parseInt(text,16));
    }

    public static final boolean getBoolean(Element elem, String attrname){
        return getBooleanOrDefault(elem, attrname, false);
    }

    public static final boolean getBooleanOrDefault(Element elem, String attrname, boolean defaultValue){
        String text=null;
        text=elem.getAttributeValue(attrname);
        if(text==null || text.equals(""))
            return defaultValue;

        // "1" becomes "true"; Boolean reads "true" in any case as true and any other text, such as
        // "0" or "yes", as false.
        if(text.equals("1"))
            text="true";
        return new Boolean(text).booleanValue();
    }

    public static final void setStringIfChanged(Element elem, String attrname, String value, String defaultValue){
        // defaultValue must be non-null; value may be null and is then written as "".
        if(defaultValue.equals(value))
            return;
        setString(elem, attrname, value);
    }

    public static final void setString(Element elem, String attrname, String value){
        if(value==null) value="";
        elem.setAttribute(attrname, value);
    }

    public static final void setDouble(Element elem, String attrname, double value){
        elem.setAttribute(attrname, String.valueOf(value));
    }

    public static final void setIntIfChanged(Element elem, String attrname, int value, int defaultValue){
        // e.g. value 0 with default 0 writes nothing, and reading it back with getInt would give
        // -1, not 0.
        if(value==defaultValue)
            return;
        setInt(elem, attrname, value);
    }

    public static final void setInt(Element elem, String attrname, int value){
        elem.setAttribute(attrname, String.valueOf(value));
    }

    public static final void setColor(Element elem, String attrname, Color value){
        // getRGB gives ARGB, so opaque red gives "ffff0000" and substring(2) drops the alpha to
        // leave "ff0000", the form getColor reads.
        setString(elem, attrname, Integer.toHexString(value.getRGB()).substring(2));
    }

    public static final void setBooleanIfChanged(Element elem, String attrname, boolean value, boolean defaultValue){
        if(value==defaultValue)
            return;
        setBoolean(elem, attrname, value);
    }

    /** Adds a child element holding the text, as the text writers write it and the readers read it. */
    public static final void addChildText(Element elem, String childname, String value){
        Element child = new Element(childname);
        child.setText(value == null ? "" : value);
        elem.addContent(child);
    }

    public static final void setBoolean(Element elem, String attrname, boolean value){
        // "1"/"0" is what getBooleanOrDefault turns back into true and false.
        elem.setAttribute(attrname, (value) ? "1" : "0");
    }

    public static final Color colorFromRgb(int rgb){
        return new Color(rgb);
    }

    /**
     * basePath is joined to the name directly, so it needs its own trailing separator.
     */
    public static final String findFreeImageName(String basePath, String name){
        String candidate=name;
        int i=1;
        try{
            // Tries name, then name_1, name_2 and so on, e.g. with logo.png and logo_1.png present
            // it returns "logo_2.png"; the ".png" is part of the result.
            while(new File(basePath + candidate + ".png").exists()){
                candidate=name+"_"+i; i++;
            }
        }catch(Exception e){}
        return candidate + ".png";
    }
}
