package app.barcode;

import org.jdom.Element;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringUtil;

import codec.Base64Decoder;
import codec.Base64Encoder;
import app.htmltext.ImageUtils;
import encoding.ImageEncoder2;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import javax.imageio.ImageIO;

public class ImageObject extends IdElement
{

    @Override
    final boolean sameAs(BaseObject baseobject)
    {
        return false;
    }

    final void writeXml(org.jdom.Element element, boolean saveExternal, String s)
    {
        if(loadType != 2 && saveExternal)
            loadType = 1;
        org.jdom.Element imageElement = new Element("Imageobj");
        element.addContent(imageElement);
        super.writeXml(imageElement);
        XmlAttrs.setInt(imageElement, "width", width);
        XmlAttrs.setInt(imageElement, "height", height);
        XmlAttrs.setBoolean(imageElement, "originalsize", originalSize);
        XmlAttrs.setBoolean(imageElement, "fixedrate", fixedRate);
        XmlAttrs.setInt(imageElement, "brightness", brightness);
        XmlAttrs.setInt(imageElement, "loadtype", loadType);
        org.jdom.Element srcElement = new Element("src");
        imageElement.addContent(srcElement);
        if(loadType == 0)
        {
            ByteArrayOutputStream bytearrayoutputstream = null;
            try
            {
                bytearrayoutputstream = new ByteArrayOutputStream();
                BufferedImage bufferedimage = new BufferedImage(image.getWidth(null), image.getHeight(null), 2);
                java.awt.Graphics2D graphics2d = bufferedimage.createGraphics();
                graphics2d.drawImage(image, null, null);
                graphics2d.dispose();
                ImageIO.write(bufferedimage, "PNG", bytearrayoutputstream);
                byte bytes[] = bytearrayoutputstream.toByteArray();
                if(bytes != null)
                    srcElement.setText((new Base64Encoder()).encode(bytes));
            }
            catch(Exception e)
            {
                System.out.println((new StringBuilder("Can't save Image[")).append(getObjectId()).append("]").toString());
            }
            finally
            {
                try
                {
                    if(bytearrayoutputstream != null)
                        bytearrayoutputstream.close();
                    bytearrayoutputstream = null;
                }
                catch(Exception ignored) { }
            }
        } else
        if(loadType == 1)
        {
            if(image != null)
            {
                FileOutputStream fileoutputstream = null;
                try
                {
                    loadSrc = StringUtil.replace(StringUtil.replace(getObjectId(), "/", ""), ":", "");
                    String path = (new StringBuilder(String.valueOf(s))).append(loadSrc).append(".png").toString();
                    loadSrc = (new StringBuilder(String.valueOf(loadSrc))).append(".png").toString();
                    if(image instanceof BufferedImage)
                    {
                        File file = new File(s, loadSrc);
                        ImageIO.write((BufferedImage)image, "PNG", file);
                    } else
                    {
                        ImageEncoder2 encoder = new ImageEncoder2(image);
                        byte encoded[] = encoder.encode(encoder.getData());
                        fileoutputstream = new FileOutputStream(path);
                        fileoutputstream.write(encoded);
                    }
                    XmlAttrs.setString(imageElement, "loadsrc", loadSrc);
                }
                catch(Exception e)
                {
                    System.out.println((new StringBuilder("Can't save Image[")).append(getObjectId()).append("]").toString());
                }
                finally
                {
                    try
                    {
                        if(fileoutputstream != null)
                            fileoutputstream.close();
                    }
                    catch(Exception ignored) { }
                }
            }
        } else
        if(loadType == 2)
            XmlAttrs.setString(imageElement, "loadsrc", loadSrc);
        else
        if(loadType == 3)
            srcElement.setText(loadSrc);
    }

    final void writeText(Writer writer, boolean saveExternal, String s)
        throws IOException
    {
        if(loadType != 2 && loadType != 3 && saveExternal)
            loadType = 1;
        writer.write("<Imageobj ");
        super.writeText(writer);
        writer.write((new StringBuilder("width=\"")).append(width).append("\" ").toString());
        writer.write((new StringBuilder("height=\"")).append(height).append("\" ").toString());
        writer.write((new StringBuilder("originalsize=\"")).append(originalSize).append("\" ").toString());
        writer.write((new StringBuilder("fixedrate=\"")).append(fixedRate ? "1" : "0").append("\" ").toString());
        writer.write((new StringBuilder("brightness=\"")).append(brightness).append("\" ").toString());
        writer.write((new StringBuilder("loadtype=\"")).append(loadType).append("\" ").toString());
        if(loadType == 0 || loadType == 3)
        {
            writer.write(">\n");
            writer.write("<src>");
            if(loadType == 0)
            {
                ByteArrayOutputStream bytearrayoutputstream = null;
                try
                {
                    bytearrayoutputstream = new ByteArrayOutputStream();
                    ImageIO.write(toBufferedImage(image), "PNG", bytearrayoutputstream);
                    byte bytes[] = bytearrayoutputstream.toByteArray();
                    if(bytes != null)
                        writer.write((new Base64Encoder()).encode(bytes));
                }
                catch(Exception e) { }
                finally
                {
                    try
                    {
                        if(bytearrayoutputstream != null)
                            bytearrayoutputstream.close();
                    }
                    catch(Exception ignored) { }
                }
            } else
            {
                writer.write(loadSrc);
            }
            writer.write("</src>\n");
            writer.write("</Imageobj>\n");
        } else
        if(loadType == 1)
        {
            if(image != null)
            {
                FileOutputStream fileoutputstream = null;
                try
                {
                    loadSrc = StringUtil.replace(getObjectId(), "/", "");
                    loadSrc = StringUtil.replace(loadSrc, ":", "");
                    loadSrc = StringUtil.replace(loadSrc, "?", "");
                    loadSrc = StringUtil.replace(loadSrc, "&", "");
                    loadSrc = StringUtil.replace(loadSrc, "=", "");
                    loadSrc = StringUtil.replace(loadSrc, ".", "");
                    String path = (new StringBuilder(String.valueOf(s))).append(loadSrc).append(".png").toString();
                    loadSrc = (new StringBuilder(String.valueOf(loadSrc))).append(".png").toString();
                    if(image instanceof BufferedImage)
                    {
                        File file = new File(s, loadSrc);
                        ImageIO.write((BufferedImage)image, "PNG", file);
                    } else
                    {
                        ImageEncoder2 encoder = new ImageEncoder2(image);
                        byte encoded[] = encoder.encode(encoder.getData());
                        fileoutputstream = new FileOutputStream(path);
                        fileoutputstream.write(encoded);
                    }
                    writer.write((new StringBuilder("loadsrc=\"")).append(StrUtil.sanitizeXml(loadSrc)).append("\" />").toString());
                }
                catch(Exception e)
                {
                    System.out.println((new StringBuilder("Can't save Image[")).append(getObjectId()).append("]").toString());
                    writer.write("/>\n");
                }
                finally
                {
                    try
                    {
                        if(fileoutputstream != null)
                            fileoutputstream.close();
                    }
                    catch(Exception ignored) { }
                }
            } else
            {
                writer.write("/>\n");
            }
        } else
        if(loadType == 2)
            writer.write((new StringBuilder("loadsrc=\"")).append(StrUtil.sanitizeXml(loadSrc)).append("\" />\n").toString());
    }

    final long writeBytes(OutputStream outputstream, boolean saveExternal, String s)
        throws IOException
    {
        long l = 0L;
        if(loadType != 2 && loadType != 3 && saveExternal)
            loadType = 1;
        String header = "";
        header = (new StringBuilder(String.valueOf("<Imageobj "))).toString();
        byte bytes[] = header.getBytes("UTF-8");
        outputstream.write(bytes);
        l += bytes.length;
        l += super.writeTo(outputstream);
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append((new StringBuilder("width=\"")).append(width).append("\" ").toString());
        stringbuffer.append((new StringBuilder("height=\"")).append(height).append("\" ").toString());
        stringbuffer.append((new StringBuilder("originalsize=\"")).append(originalSize).append("\" ").toString());
        stringbuffer.append((new StringBuilder("fixedrate=\"")).append(fixedRate ? "1" : "0").append("\" ").toString());
        stringbuffer.append((new StringBuilder("brightness=\"")).append(brightness).append("\" ").toString());
        stringbuffer.append((new StringBuilder("loadtype=\"")).append(loadType).append("\" ").toString());
        if(loadType == 0 || loadType == 3)
        {
            stringbuffer.append(">\n");
            stringbuffer.append("<src>");
            if(loadType == 0)
            {
                ByteArrayOutputStream bytearrayoutputstream = null;
                try
                {
                    bytearrayoutputstream = new ByteArrayOutputStream();
                    ImageIO.write(toBufferedImage(image), "PNG", bytearrayoutputstream);
                    byte imageBytes[] = bytearrayoutputstream.toByteArray();
                    if(imageBytes != null)
                        stringbuffer.append((new Base64Encoder()).encode(imageBytes));
                }
                catch(Exception e) { }
                finally
                {
                    try
                    {
                        if(bytearrayoutputstream != null)
                            bytearrayoutputstream.close();
                        bytearrayoutputstream = null;
                    }
                    catch(Exception ignored) { }
                }
            } else
            {
                stringbuffer.append(loadSrc);
            }
            stringbuffer.append("</src>\n");
            stringbuffer.append("</Imageobj>\n");
        } else
        if(loadType == 1)
        {
            if(image != null)
            {
                FileOutputStream fileoutputstream = null;
                try
                {
                    loadSrc = StringUtil.replace(getObjectId(), "/", "");
                    loadSrc = StringUtil.replace(loadSrc, ":", "");
                    loadSrc = StringUtil.replace(loadSrc, "?", "");
                    loadSrc = StringUtil.replace(loadSrc, "&", "");
                    loadSrc = StringUtil.replace(loadSrc, "=", "");
                    loadSrc = StringUtil.replace(loadSrc, ".", "");
                    String path = (new StringBuilder(String.valueOf(s))).append(loadSrc).append(".png").toString();
                    loadSrc = (new StringBuilder(String.valueOf(loadSrc))).append(".png").toString();
                    if(image instanceof BufferedImage)
                    {
                        File file = new File(s, loadSrc);
                        ImageIO.write((BufferedImage)image, "PNG", file);
                    } else
                    {
                        ImageEncoder2 encoder = new ImageEncoder2(image);
                        byte encoded[] = encoder.encode(encoder.getData());
                        fileoutputstream = new FileOutputStream(path);
                        fileoutputstream.write(encoded);
                    }
                    stringbuffer.append((new StringBuilder("loadsrc=\"")).append(StrUtil.sanitizeXml(loadSrc)).append("\" />\n").toString());
                }
                catch(Exception e)
                {
                    System.out.println((new StringBuilder("Can't save Image[")).append(getObjectId()).append("]").toString());
                    stringbuffer.append("/>\n");
                }
                finally
                {
                    try
                    {
                        if(fileoutputstream != null)
                            fileoutputstream.close();
                    }
                    catch(Exception ignored) { }
                }
            } else
            {
                stringbuffer.append("/>\n");
            }
        } else
        if(loadType == 2)
            stringbuffer.append((new StringBuilder("loadsrc=\"")).append(StrUtil.sanitizeXml(loadSrc)).append("\" />\n").toString());
        bytes = stringbuffer.toString().getBytes("UTF-8");
        outputstream.write(bytes);
        l += bytes.length;
        return l;
    }

    static final IdElement fromXml(org.jdom.Element element, ReportDocument reportdocument)
    {
        ImageObject imageobject = new ImageObject();
        imageobject.setClassName(XmlAttrs.getString(element, "classname"));
        imageobject.setObjectId(XmlAttrs.getString(element, "id"));
        imageobject.width = XmlAttrs.getInt(element, "width");
        imageobject.height = XmlAttrs.getInt(element, "height");
        imageobject.originalSize = XmlAttrs.getBoolean(element, "originalsize");
        imageobject.fixedRate = XmlAttrs.getBoolean(element, "fixedrate");
        imageobject.brightness = XmlAttrs.getInt(element, "brightness");
        imageobject.loadType = XmlAttrs.getInt(element, "loadtype");
        if(imageobject.loadType == 1)
        {
            imageobject.loadSrc = XmlAttrs.getString(element, "loadsrc");
            String path = reportdocument.baseUrl;
            path = (new StringBuilder(String.valueOf(path))).append(imageobject.loadSrc).toString();
            try
            {
                if(!imageobject.loadSrc.equals("") && isPlainFileName(imageobject.loadSrc))
                    if(reportdocument.getViewer() != null)
                        imageobject.image = ImageUtils.fetchImage(reportdocument.getViewer().getImageHttpConnection(path), path, reportdocument.getViewer().sessionid);
                    else
                        imageobject.image = ImageUtils.loadImage(path);
            }
            catch(Exception e)
            {
                System.out.println((new StringBuilder(" UbiImageObject: ")).append(e.getMessage()).toString());
            }
        } else
        if(imageobject.loadType == 2)
        {
            imageobject.loadSrc = XmlAttrs.getString(element, "loadsrc");
            String src = imageobject.loadSrc;
            try
            {
                if(!imageobject.loadSrc.equals("") && imageobject.loadSrc.indexOf("brivovik") < 0 && reportdocument.getViewer() != null && reportdocument.getViewer() != null)
                    imageobject.image = ImageUtils.fetchImage(reportdocument.getViewer().getImageHttpConnection(src), src, reportdocument.getViewer().sessionid);
            }
            catch(Exception e)
            {
                System.out.println((new StringBuilder(" UbiImageObject: ")).append(e.getMessage()).toString());
            }
        } else
        {
            String text = element.getChild("src").getText();
            // inline data: only the part after the first comma is Base64
            if(imageobject.loadType == 3)
            {
                imageobject.loadSrc = text;
                text = text.substring(text.indexOf(',') + 1);
            }
            byte data[] = null;
            if(text != null && !text.equals(""))
                data = (new Base64Decoder()).decode(text);
            if(data != null)
                try
                {
                    if(imageobject.loadType == 3)
                        imageobject.image = ImageUtils.decodeBytes(data);
                    else
                    {
                        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                        imageobject.image = ImageIO.read(bytearrayinputstream);
                        bytearrayinputstream.close();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        }
        return imageobject;
    }

    private static boolean isPlainFileName(String name)
    {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(':') < 0;
    }

    private static BufferedImage toBufferedImage(Image img)
    {
        if(img instanceof BufferedImage)
            return (BufferedImage)img;
        BufferedImage bufferedimage = new BufferedImage(img.getWidth(null), img.getHeight(null), 2);
        java.awt.Graphics2D graphics2d = bufferedimage.createGraphics();
        graphics2d.drawImage(img, 0, 0, null);
        graphics2d.dispose();
        return bufferedimage;
    }

    public final void setImage(Image image)
    {
        this.image = image;
    }

    public final Image getImage()
    {
        return image;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final boolean isOriginalSize()
    {
        return originalSize;
    }

    public final boolean isFixedRate()
    {
        return fixedRate;
    }

    public final int getLoadType()
    {
        return loadType;
    }

    public final void setLoadType(int i)
    {
        loadType = i;
    }

    public final int getBrightness()
    {
        return brightness;
    }

    public final String getLoadSrc()
    {
        return loadSrc;
    }

    public final void setLoadSrc(String s)
    {
        loadSrc = s;
    }

    ImageObject()
    {
        super("UbiImageObject");
        image = null;
        brightness = 0;
        loadType = 0;
        loadSrc = "";
        loaded = false;
    }

    ImageObject(String s, Image image, int width, int height, boolean originalSize, boolean fixedRate)
    {
        super("UbiImageObject", s);
        this.image = null;
        brightness = 0;
        loadType = 0;
        loadSrc = "";
        loaded = false;
        this.image = image;
        this.width = width;
        this.height = height;
        this.originalSize = originalSize;
        this.fixedRate = fixedRate;
    }

    ImageObject(String s, String loadSrc, int width, int height, boolean originalSize, boolean fixedRate, int brightness)
    {
        super("UbiImageObject", s);
        image = null;
        this.brightness = 0;
        loadType = 0;
        this.loadSrc = "";
        loaded = false;
        image = null;
        this.width = width;
        this.height = height;
        this.originalSize = originalSize;
        this.fixedRate = fixedRate;
        this.brightness = brightness;
        loadType = 2;
        this.loadSrc = loadSrc;
    }

    private Image image;
    private int width;
    private int height;
    private boolean originalSize;
    private boolean fixedRate;
    private int brightness;
    // 0 = embedded PNG, 1 = PNG file written beside the report, 2 = external source, 3 = inline data after a comma
    private int loadType;
    private String loadSrc;
    private boolean loaded;
}
