/*
 * Models a chart placed on a report page: its box, its link settings, and either a rendered image,
 * chart data with child items, or both. writeXml, writeText and writeTo each emit a Chartcomponent
 * element. When an image is held, they first save it as a PNG under the owner's baseUrl and record
 * the file name as loadsrc, and loadtype tells the reader what was stored. parseFrom reverses
 * this: it loads the image from a file or an http(s) URL and rebuilds child items and the chart
 * according to loadtype. Parsed child items sit in page coordinates, so the writers shift them to
 * component-relative offsets while writing and back afterwards; the apply*Style methods register
 * an item's style ids with the page before adding it, so they rely on a page passed to a
 * constructor.
 */
package app.barcode;

import org.jdom.Element;
import com.quadebex.common.util.StrUtil;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import javax.imageio.ImageIO;

public class ChartComponent extends BaseObject {
    private String contentId;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean linked;
    private String linkFileName;
    private String linkArg;
    private String linkStyle;

    /**
     * Child items, written inside the element before the chart; the image-only constructor does
     * not create this list.
     */
    private ItemList items;
    
    /**
     * Built from chartComponent by the data constructors or from the XML by parseFrom; writeText
     * and writeTo call it whenever they write children.
     */
    private Chart chart;
    /**
     * Chart data; when an image is also present, writeText and writeTo report loadType 2 instead
     * of 1.
     */
    private app.chart.ChartComponent chartComponent;
    
    /**
     * Receives the font, color, border, line and object ids of items added by the apply*Style
     * methods; the no-argument constructor, and so parseFrom, leaves it null.
     */
    private UbiPage page;

    /**
     * The write methods overwrite this field and only a failed image save in writeXml resets it to
     * 0, so once an image has been written the value sticks for later writes.
     */
    private int loadType = 0;// 0: chart,1: Image,2: ChartComponent + Image
    /** Set by parseFrom, which moves the items from component-relative to page coordinates. */
    private boolean itemsOnPage = false;
    /**
     * Image file name relative to the owner's baseUrl; a writer replaces it each time it saves the
     * image, and parseFrom reads it from loadsrc.
     */
    private String loadSrc = "";
    private Image image = null;
    
    /**
     * Static, so one viewer is shared by every instance.
     */
    private static UbiViewer viewer = null;

    /**
     * Used by parseFrom, which fills the fields afterwards; page stays null.
     */
    public ChartComponent() {
        super("UbiChartComponent");
        page = null;
        chart = null;
        chartComponent = null;
        items = new ItemList();
    }

    /**
     * Chart-only form: the chart is built from the data and loadType stays 0.
     */
    public ChartComponent(ReportDocument doc, UbiPage page, String contentId, int x, int y, int width, int height, boolean linked, String linkFileName, String linkArg, String linkStyle, app.chart.ChartComponent chartComponent) {
        super("UbiChartComponent");
        this.page = page;
        this.contentId = contentId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.linked = linked;
        this.linkFileName = linkFileName;
        this.linkArg = linkArg;
        this.linkStyle = linkStyle;
        
        this.chartComponent = chartComponent;
        
        this.setOwner(doc);
        this.items = new ItemList();

        chart = Chart.fromData(doc, page, chartComponent);
    }

    /**
     * Image-only form: no chart or item list is built, so no writer emits child content for it.
     */
    public ChartComponent(ReportDocument doc, UbiPage page, String contentId, int x, int y, int width, int height, boolean linked, String linkFileName, String linkArg, String linkStyle, Image image) {
        super("UbiChartComponent"); 
        this.page = page;
        this.contentId = contentId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.linked = linked;
        this.linkFileName = linkFileName;
        this.linkArg = linkArg;
        this.linkStyle = linkStyle;
        this.image = image;
        this.setOwner(doc);
    }
    
    /**
     * Image plus data: the text and stream writers tag this loadType 2 and write the children,
     * while writeXml writes only the image unless saving it fails.
     */
    public ChartComponent(ReportDocument doc, UbiPage page, String contentId, int x, int y, int width, int height, boolean linked, String linkFileName, String linkArg, String linkStyle, app.chart.ChartComponent chartComponent, Image image) {
        super("UbiChartComponent"); 
        this.page = page;
        this.contentId = contentId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.linked = linked;
        this.linkFileName = linkFileName;
        this.linkArg = linkArg;
        this.linkStyle = linkStyle;
        
        this.chartComponent = chartComponent;
        this.image = image;
        
        this.setOwner(doc);
        this.items = new ItemList();

        chart = Chart.fromData(doc, page, chartComponent);
    }
    
    /**
     * Always false, so no chart component is ever treated as equal to another object.
     */
    @Override
    final boolean sameAs(BaseObject obj) {
        return false;
    }

    /**
     * Builds the element as a JDOM child of element; attribute values go through XmlAttrs rather
     * than manual quoting.
     */
    @Override
    final void writeXml(Element element) {
        Element chartComponentElement = new Element("Chartcomponent");
        element.addContent(chartComponentElement);

        XmlAttrs.setString(chartComponentElement, "id", contentId);
        XmlAttrs.setInt(chartComponentElement, "x", x);
        XmlAttrs.setInt(chartComponentElement, "y", y);
        XmlAttrs.setInt(chartComponentElement, "width", width);
        XmlAttrs.setInt(chartComponentElement, "height", height);
        XmlAttrs.setBoolean(chartComponentElement, "linked", linked);
        XmlAttrs.setString(chartComponentElement, "linkfilename", linkFileName);
        XmlAttrs.setString(chartComponentElement, "linkstyle", linkStyle);
        XmlAttrs.setString(chartComponentElement, "linkarg", linkArg);
        
        // In XML form an image takes precedence: loadType becomes 1 and neither items nor chart
        // are written, even when chartComponent is also set, unless the image cannot be saved.
        if(image==null) {
            // Converts items to component-relative offsets for writing: an item at page x 130 in a
            // component at x 100 is written as 30, and the next shift restores 130. This does
            // nothing unless the component was parsed.
            shiftItems(-x, -y);
	        for (int i = 0; i < items.getSize(); i++) {
	            ItemBase item = (ItemBase)items.getItem(i);
	            item.writeXml(chartComponentElement);
	        }
            shiftItems(x, y);
	  
	        if(chart != null) chart.writeXml(chartComponentElement);
        } else {
            loadType = 1;
            try {
                String relativePath=this.getOwner().baseUrl;
                // Asks XmlAttrs for a file name under baseUrl, passing the content id; loadsrc is
                // recorded only after ImageIO.write returns.
                loadSrc = XmlAttrs.findFreeImageName(relativePath, getContentId());
                
                File imageFile=new File(relativePath,loadSrc);
				// The cast requires a BufferedImage; any other Image type throws here, and the catch
				// below then writes the chart data instead when there is any.
				ImageIO.write((BufferedImage)image, "PNG", imageFile);
				
				XmlAttrs.setString(chartComponentElement, "loadsrc", loadSrc);
			} catch (Exception e) {
				System.out.println("Can't save Image["+getContentId()+"]"+e.getMessage());
				if(chart != null) {
					loadType = 0;
					shiftItems(-x, -y);
					for (int i = 0; i < items.getSize(); i++) {
						((ItemBase)items.getItem(i)).writeXml(chartComponentElement);
					}
					shiftItems(x, y);
					chart.writeXml(chartComponentElement);
				}
			}
        }
        
        // Set after the branch so it reflects the fallback; with no image it carries whatever
        // loadType held before.
        XmlAttrs.setInt(chartComponentElement, "loadtype", loadType);
    }

    /**
     * Writes the same element as text in one pass; only linkfilename and linkarg go through
     * sanitizeXml, and the other values are written as they are.
     */
    @Override
    final void writeText(Writer w) throws IOException {
        w.write("<Chartcomponent ");
        w.write("id=\"" + contentId + "\" ");
        w.write("x=\"" + x + "\" ");
        w.write("y=\"" + y + "\" ");
        w.write("width=\"" + width + "\" ");
        w.write("height=\"" + height + "\" ");
        w.write("linked=\"" + (linked ? "1" : "0") + "\" ");
        w.write("linkfilename=\"" + StrUtil.sanitizeXml(linkFileName) + "\" ");
        w.write("linkstyle=\"" + linkStyle + "\" ");
        w.write("linkarg=\"" + StrUtil.sanitizeXml(linkArg) + "\" ");

        // loadType becomes 1 for an image alone and 2 for an image with chart data; without an
        // image it keeps its earlier value.
        if(image != null) {
            loadType = 1;
            if(chartComponent != null) loadType = 2;
        }
        
        if(image != null) {
	        try {
	            String relativePath=this.getOwner().baseUrl;
	            loadSrc = XmlAttrs.findFreeImageName(relativePath, getContentId());
	            
	            File imageFile=new File(relativePath,loadSrc);
				ImageIO.write((BufferedImage)image, "PNG", imageFile);
				// Reached only when the PNG was written; a failed save leaves loadsrc out while
				// loadtype still says 1 or 2.
				w.write("loadsrc=\"" + loadSrc + "\" ");
			} catch (Exception e) {
				System.out.println("Can't save Image["+getContentId()+"]"+e.getMessage());
			}
        }
        
        // Closes the start tag, so the children follow as nested content.
        w.write("loadtype=\"" + loadType + "\">\n");

        try {
        
	        // Children are written when there is no image or when chart data accompanies it; an
	        // image alone gets an empty element.
	        if(image == null || (image != null && chartComponent != null)) {
		        shiftItems(-x, -y);
		        // The finally block restores page coordinates even when an item write throws.
		        try {
		        for (int i = 0; i < items.getSize(); i++) {
		            ItemBase item = (ItemBase)items.getItem(i);
		            item.writeXml(w, true);
		        }
		        } finally {
		            shiftItems(x, y);
		        }
		  
		        chart.writeText(w);
        	} 
	    }catch(Exception ex) {
	    	ex.printStackTrace();
	    }
        w.write("</Chartcomponent>\n");
    }
	
    /**
     * Stream variant of writeText: each piece is encoded to UTF-8 and written at once, and the
     * result is the total byte count, including the counts returned by the items and the chart.
     */
    @Override
    final long  writeTo(OutputStream out) throws IOException {
		int len=0;
		String text="";
		text += "<Chartcomponent ";
        text += "id=\"" + contentId + "\" ";
        text += "x=\"" + x + "\" ";
        text += "y=\"" + y + "\" ";
        text += "width=\"" + width + "\" ";
        text += "height=\"" + height + "\" ";
        text += "linked=\"" + (linked ? "1" : "0") + "\" ";
        text += "linkfilename=\"" + StrUtil.sanitizeXml(linkFileName) + "\" ";
        text += "linkstyle=\"" + linkStyle + "\" ";
        text += "linkarg=\"" + StrUtil.sanitizeXml(linkArg) + "\" ";
        // The text is written and cleared after each chunk, so len counts exactly the bytes handed
        // to out.
        byte buf[] =  text.getBytes("UTF-8");
        out.write(buf);
        len += buf.length;
        text = "";
        
        if(image != null) {
            loadType = 1;
            if(chartComponent != null) loadType = 2;
        }
        
        if(image != null) {
	        try {
	            String relativePath=this.getOwner().baseUrl;
	            loadSrc = XmlAttrs.findFreeImageName(relativePath, getContentId());
	            
	            File imageFile=new File(relativePath,loadSrc);
				ImageIO.write((BufferedImage)image, "PNG", imageFile);
				text += "loadsrc=\"" + loadSrc + "\" ";
		        buf =  text.getBytes("UTF-8");
		        out.write(buf);
		        len += buf.length;
		        text = "";
			} catch (Exception e) {
				System.out.println("Can't save Image["+getContentId()+"]"+e.getMessage());
			}
        }
    
        text += "loadtype=\"" + loadType + "\">\n";
        buf =  text.getBytes("UTF-8");
        out.write(buf);
        len += buf.length;
        text = "";
        
        try {
	        if(image == null || (image != null && chartComponent != null)) {
		        shiftItems(-x, -y);
		        try {
		        for (int i = 0; i < items.getSize(); i++) {
		            ItemBase item = (ItemBase)items.getItem(i);
		            len += item.writeToStream(out, true);
		        }
		        } finally {
		            shiftItems(x, y);
		        }		  
		        len += chart.writeTo(out);
	        }
        }catch(Exception ex) {
        	ex.printStackTrace();
        }
        text += "</Chartcomponent>\n";
        buf =  text.getBytes("UTF-8");
        out.write(buf);
        len += buf.length;
        
    	return len;
	}


    
    /**
     * Passes the page index to every child item's prefixIds and to the chart's; the null check
     * covers the image-only constructor, which creates no item list.
     */
    final void setPageIndex(int pageIndex) {
        if (this.items != null) {
            for (int i = 0; i < this.items.getSize(); i++) {
                ItemBase item = (ItemBase)items.getItem(i);
                item.prefixIds(pageIndex);
            }
        }

        if (this.chart != null)
        	this.chart.prefixIds(pageIndex);
    }

    /**
     * Reads the attributes, then branches on loadtype: 1 reads only the image, 0 only the items
     * and the chart, 2 both, and any other value neither. Errors while loading the image are
     * printed and leave image null without stopping the parse.
     */
    static final ChartComponent parseFrom(Element chartComponentElement, ReportDocument doc) {
        ChartComponent chartComponent = new ChartComponent();
        chartComponent.setOwner(doc);

        chartComponent.setContentId(XmlAttrs.getString(chartComponentElement, "id"));
        chartComponent.setX(XmlAttrs.getInt(chartComponentElement, "x"));
        chartComponent.setY(XmlAttrs.getInt(chartComponentElement, "y"));

        chartComponent.setWidth(XmlAttrs.getInt(chartComponentElement, "width"));
        chartComponent.setHeight(XmlAttrs.getInt(chartComponentElement, "height"));
        chartComponent.setLinked(XmlAttrs.getBoolean(chartComponentElement, "linked"));
        chartComponent.setLinkFileName(XmlAttrs.getString(chartComponentElement, "linkfilename"));
        chartComponent.setLinkStyle(XmlAttrs.getString(chartComponentElement, "linkstyle"));
        chartComponent.setLinkArg(XmlAttrs.getString(chartComponentElement, "linkarg"));

        chartComponent.loadType = XmlAttrs.getInt(chartComponentElement, "loadtype");
        
        if(chartComponent.loadType == 1 || chartComponent.loadType == 2)  {  // 이미지만 또는 이미지+ChartComponent
        	chartComponent.loadSrc = XmlAttrs.getString(chartComponentElement, "loadsrc");
            // Plain concatenation: no separator is inserted between baseUrl and loadsrc.
            String imgFile =doc.baseUrl + chartComponent.loadSrc;            
			try {
				boolean remote = (imgFile.length()>=7 && imgFile.substring(0,7).equalsIgnoreCase("HTTP://"))
						|| (imgFile.length()>=8 && imgFile.substring(0,8).equalsIgnoreCase("HTTPS://"));
				// Rejects loadsrc unless it is a relative name with no .. segment, so img/c1.png
				// passes and ../c1.png fails; the exception lands in the catch below.
				if(!isRelativeName(chartComponent.loadSrc, remote))
					throw new IOException("Invalid image path: " + chartComponent.loadSrc);
				if(remote)
					chartComponent.image =  ImageIO.read( new URL(imgFile));
				else
					chartComponent.image =  ImageIO.read(new File(imgFile));
			} catch (Exception e) {
				System.out.println(" UbiChartComponent: "+e.getMessage());
			}
        }

        if(chartComponent.loadType == 2 || chartComponent.loadType == 0) {  // ChartComponent + Image || chart only
	        List<Element> itemList = chartComponentElement.getChildren("ChartItem");
	        for (int i = 0; i < itemList.size(); i++) {
	            Element element = itemList.get(i);
	            ItemBase item = ItemBase.createItem(element, doc);
	            // Stored offsets are component-relative; adding the component position puts items
	            // in page coordinates, e.g. 30 + 100 = 130, which shiftItems undoes when writing.
	            item.setX(item.getX() + chartComponent.getX());
	            item.setY(item.getY() + chartComponent.getY());
	            chartComponent.items.addItem(item);
	        }
	        chartComponent.itemsOnPage = true;
	
	        // Built from the same element, then converted back to data so chartComponent matches
	        // the parsed chart.
	        chartComponent.chart = Chart.fromXml(chartComponentElement, doc);

	        chartComponent.chartComponent = dataOf(chartComponent.chart);
        }
        
        return (chartComponent);
    }

    /**
     * Remote names are URL-decoded first, so escaped slashes or dots are checked in decoded form.
     * '+' is turned into %2B beforehand, so it survives decoding as a plus instead of becoming a
     * space, and backslashes become slashes before and after decoding. Null, a leading slash, an
     * absolute path or any .. segment gives false; an empty name gives true.
     */
    private static boolean isRelativeName(String src, boolean decode) throws IOException {
        if (src == null) return false;
        String path = src.replace('\\', '/');
        if (decode) path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8").replace('\\', '/');
        if (path.startsWith("/") || new File(path).isAbsolute()) return false;
        for (String seg : path.split("/")) {
            if (seg.equals("..")) return false;
        }
        return true;
    }

    private static final app.chart.ChartComponent dataOf(Chart chart) {
        return chart.toData();
    }

    /**
     * Moves every item by dx, dy; only parsed components are affected, since only parseFrom sets
     * itemsOnPage.
     */
    private void shiftItems(int dx, int dy) {
        if (!itemsOnPage) return;
        for (int i = 0; i < items.getSize(); i++) {
            ItemBase item = (ItemBase)items.getItem(i);
            item.setX(item.getX() + dx);
            item.setY(item.getY() + dy);
        }
    }

    /**
     * The setters are private; parseFrom is the only code here that fills fields after
     * construction.
     */
    private final void setContentId(String contentId) {
        this.contentId = contentId;
    }
    public final String getContentId() {
        return (this.contentId);
    }

    private final void setX(int x) {
        this.x = x;
    }
    public final int getX() {
        return (this.x);
    }

    private final void setY(int y) {
        this.y = y;
    }
    public final int getY() {
        return (this.y);
    }

    private final void setWidth(int width) {
        this.width = width;
    }
    public final int getWidth() {
        return (this.width);
    }

    private final void setHeight(int height) {
        this.height = height;
    }
    public final int getHeight() {
        return (this.height);
    }

    private final void setLinked(boolean linked) {
        this.linked = linked;
    }
    public final boolean isLinked() {
        return (this.linked);
    }

    private final void setLinkFileName(String linkFileName) {
        this.linkFileName = linkFileName;
    }
    public final String getLinkFileName() {
        return (this.linkFileName);
    }

    private final void setLinkArg(String linkArg) {
        this.linkArg = linkArg;
    }
    
    private final void setLinkStyle(String linkStyle) {
        this.linkStyle = linkStyle;
    }
    public final String getLinkStyle() {
        return (this.linkStyle);
    }

    public final ItemList getChildItems() {
        return (this.items);
    }
    
    public final int getLoadType() {
        return loadType;
    }

    public final Image getImage() {
        return image;
    }
    
    /**
     * Returns the chart data, not an image.
     */
    public final app.chart.ChartComponent getImageMap() {
        return chartComponent;
    }

    /**
     * Empty until a writer saves the image or parseFrom reads loadsrc.
     */
    public final String getImageFileName() {
        return loadSrc;
    }
    
    /**
     * Registers the item's font, fore and back colors and border with the page before adding it,
     * so page must have been passed to a constructor.
     */
    public final void applySeriesStyle(TextItem2 item) {
		page.addFontId(item.getFontId());
		page.addColorId(item.getForeColorId());
		page.addColorId(item.getBackColorId());
		page.addBorderId(item.getBorder());
		items.addItem(item);
	}
        
    /**
     * Registers only the fore color and the line id, then adds the item.
     */
    public final void applyAxisStyle(LineRefObject item) {
		page.addColorId(item.getForeColorId());
		page.addLineId(item.getLineId());
		items.addItem(item);
	}
    
    /**
     * Only the image id is registered, as an object id.
     */
    public final void applyLegendStyle(ImageItem item) {
    	page.addObjectId(item.getImageId());
		items.addItem(item);
	}
    
    /**
     * Same registration as applySeriesStyle, taking the border from getBorderId.
     */
    public final void applyBarStyle(BarcodeItem item) {
    	page.addFontId(item.getFontId());
    	page.addColorId(item.getForeColorId());
    	page.addColorId(item.getBackColorId());
    	page.addBorderId(item.getBorderId());
    	items.addItem(item);
    }
    
    /**
     * Writes the static field, so the viewer changes for all instances.
     */
    public final void setViewer(UbiViewer viewer) {
	    ChartComponent.viewer = viewer;
	}
}
