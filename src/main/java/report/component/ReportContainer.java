/*
 * Holds a report component's bands and keeps three lookup tables in step with them: band name to
 * band index, and item id or component id to a pair of band index and position within the band or
 * the band group that received it. A band's copies or order value picks where content goes or
 * comes from: 1 or less means the band itself, and n above 1 means group n-2. drawPage walks the
 * bands, prints cloned items and sections, lays out and draws data components, grids and
 * crosstabs, and may call itself again to continue them. It also steps the MP band's order forward
 * through its groups, and resetDrawing sets every order back to 1. The remaining methods walk the
 * bands and their groups to bind data, share a vector, collect names and x positions, and look up
 * items and components by id.
 */
package report.component;

import app.chart.expression.ChartFormulaEvaluator;
import app.chart.expression.ExprParser;
import app.htmltext.ItemBinder;
import app.htmltext.ValueFormatter;
import app.log.AppLog;
import app.render.ReportBand;
import app.render.ReportForm;
import app.render.ReportPage;
import app.report.model.IntPair;
import com.quadebex.viewer.report.export.urf.UrfGraphics;
import com.quadebex.viewer.report.repository.item.ReportItem;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 컨테이너 역할을 담당하는 레포드 컴포넌트이다. 컨테이너 역할을 하는 컴포넌트는 밴드 등을 가질 소유할 수 있어야 한다. 
 * 
 */
public class ReportContainer extends ReportComponent
{
	/***************************************************************************
	 * 필드 섹션
	 * <p>
	 ******************************************************************************/
	protected final int firstBandIndex = 0;
    protected final int secondBandIndex = 1;

    /**
     * The bands in drawing order. An index into this vector is the band index stored in the three
     * tables below. The third constructor stores the caller's vector itself, not a copy.
     */
    private Vector bands;
    
    /**
     * Band name to IntPair(band index, 0). Only addBand, insertBand and shiftIndexesFrom write it,
     * so a name put twice keeps the last index stored.
     */
    private Hashtable bandIndexes;
    /**
     * Item id to IntPair(band index, position of the item in the band or in the group it was added
     * to). The position alone does not say whether it refers to the band's own list or to a
     * group's list.
     */
    private Hashtable itemIndexes;
    /**
     * Component item id to IntPair(band index, position among the band's or group's elements).
     * registerComponent and putComponentInSubBand fill it; getBandOfComponent and
     * getComponentIndex read it.
     */
    private Hashtable componentIndexes;

    protected String headBand;
    protected String tailBand;

    /**
     * Cloned item by item in clone, so a copy does not share these item objects with the original.
     */
    protected Vector itemList;

    protected final String numberTypes[] = { "number" };
    protected final String dateTypes[] = { "date" };
    
    private final float dashPattern[] = { 10F, 0.0F };
    private final BasicStroke dashStroke = new BasicStroke(0.5F, 1, 1, 10F, dashPattern, 0.0F);

    /**
     * Rank below which new-page crosstabs count as done in the no-data grid pass. The
     * eight-argument drawPage sets it, each continuation call restores it afterwards, and
     * resetDrawing zeroes it.
     */
    private int drawStartIndex = 0;
    
    protected boolean fontSizeAdjusted = false;
    
    /**
     * The MP band's order when the current drawPage began. It is compared at the end to see
     * whether the order advanced during the call.
     */
    int autofitOrder = 0;
    
    /**
     * True only while drawPage calls itself. It stops the nested call from filling the MP
     * background again.
     */
    private boolean autofontActive = false;
    /**
     * form.scale seen on the previous no-data pass. When it differs and the form is not modified,
     * every grid row offset goes back to 0 before drawing.
     */
    private int lastScale = 0;
    
    public boolean edgeEnabled = false;
    
	private final String lineSeparator = System.getProperty("line.separator");
	private final String tabString = "\t";
    
	/***************************************************************************
	 * 생성자 섹션
	 * <p>
	 ******************************************************************************/	
	/** 디폴트 생성자 */
	public ReportContainer()
	{
		// The band list starts empty. addBand or insertBand fill it together with its name table.
		bands = new Vector();
		
		initialize();	
	}

	/**
	 * 컨트롤러 사이즈를 가지고 생성하는 생성자
	 * @param name - 이름
	 * @param id - 아이디
	 * @param x - x 좌표
	 * @param y - y 좌표
	 * @param w - 폭
	 * @param h - 높이
	 */
	public ReportContainer(final String name, final String id, final int x, final int y, final int w, final int h)
	{
		super(name, id, x, y, w, h);
		
		bands = new Vector();
		
		initialize();
	}
	
	/** 
	 * 컨트롤러 사이즈를 가지고 생성하는 생성자
	 * @param name - 이름
	 * @param id - 아이디
	 * @param x - x 좌표
	 * @param y - y 좌표
	 * @param w - 폭
	 * @param h - 높이
	 * @param z - z값
	 * @param text - 텍스트 (데이터 컴포넌트에서는 쿼리 이름)
	 * @param bands - 밴드
	 */
	public ReportContainer(final String name, final String id, final int x, final int y, final int w, final int h, final int z, final String text, final Vector bands)
	{
		super(name, id, x, y, w, h, z, text);
		
		// The given bands get no entries in bandIndexes, itemIndexes or componentIndexes, because
		// initialize below makes empty tables and only the add, insert and register methods fill
		// them. getBandByName therefore answers null for these bands until they are added that
		// way.
		this.bands = bands;
		
		initialize();
	}
	
	/**
	 * Shared by every constructor. Each call replaces the three tables and itemList with empty
	 * ones, so calling it later would drop every registered lookup.
	 */
	private void initialize()
	{
		bandIndexes = new Hashtable();
		itemIndexes = new Hashtable();
		componentIndexes = new Hashtable();
		
		headBand = "NONE";
		tailBand = "NONE";

		itemList = new Vector();
	}
	
	/***************************************************************************
	 * 메소드 섹션
	 * <p>
	 ******************************************************************************/
    /**
     * 원하는 밴드 인덱스에 컴포넌트를 추가한다.
     * @param i - 추가할 밴드의 인덱스
     * @param c - 추가할 컴포넌트
     */
	public final void addComponent(final int i, final ReportComponent c) 
	{
		// add is inherited. registerComponent then files c into band i, or into that band's group
		// copies-2 when the band's copies value is above 1.
		add(c);
		
		registerComponent(i, c);
    }

	public final void addComponentToSubBand(final int i, final ReportComponent c, final int gi) 
	{
		add(c);
        // Unlike addComponent, the caller chooses the group gi, whatever the band's copies value.
        putComponentInSubBand(i, c, gi);
    }

    public final Vector getBands() 
    { 
    	return bands; 
    }

    public final ReportBand getBandByName(final String name) 
    {
    	// An unknown name gives null here. getBandIndex and getBandOfComponent instead fail with a
    	// NullPointerException on a missing key.
    	final IntPair index =(IntPair) bandIndexes.get(name);
    	if(index == null)
    	{
			return null;
		}
		
    	return getBand(index.getFirst());
    }

    /** The band of that name; the data components' name for getBandByName. */
    public final ReportBand getBand(final String name)
    {
    	return getBandByName(name);
    }

    public final ReportBand getBand(final int i) 
    {
    	// Vector.elementAt throws ArrayIndexOutOfBoundsException for i below 0 or at or past
    	// getBandCount().
    	return (ReportBand) bands.elementAt(i);
    }

    public final int getBandIndex(final String name) 
    {
    	return ((IntPair) bandIndexes.get(name)).getFirst();
    }

    public final int getBandCount() 
    { 
    	return bands.size(); 
    }

    
    public final ReportBand getBandOfComponent(final String name) 
    {
    	return getBand(((IntPair)componentIndexes.get(name)).getFirst());
    }

    public final ReportComponent getComponent(final int bandidx, final int compidx) 
    {
		final ReportBand band = getBand(bandidx);
		ReportComponent component = null;
		// The band's copies value picks the source. Above 1 reads group copies-2, so copies 3
		// reads group 1; otherwise the band's own elements are read. It must match the value used
		// when the component was registered, or compidx points into the wrong list.
		final int reportType = band.getCopies();
		if(reportType > 1)
		{
			component = band.getGroup( reportType -2).getElement(compidx);
		}
		else
		{
			component = band.getElement(compidx);
		}
		
		return component;
    }
    
    public final int getComponentIndex(final String name) 
    {
    	// Returns the position only; pair it with getBandOfComponent. The position may refer to a
    	// group's element list rather than the band's.
    	return ((IntPair)componentIndexes.get(name)).getSecond();
    }
    
	public void addBand(final ReportBand band) 
	{
		bands.add(band);
		// The stored index comes from bands.indexOf, which finds the first element equal to band.
		// Adding a band that equals an earlier one therefore records the earlier index.
		bandIndexes.put(band.getName(), new IntPair(bands.indexOf(band), 0));
    }

    public final void insertBand(final int loc, final ReportBand band) 
    {
    	// The shift must come before the add, because shiftIndexesFrom reads bands at their old
    	// positions; after the add, every band from loc on would be one place off. Example: with
    	// bands A, B, C, inserting D at 1 moves B to 2 and C to 3, and D is then recorded at 1.
    	shiftIndexesFrom(loc);
    	
    	bands.add(loc, band);
    	
    	bandIndexes.put(band.getName(), new IntPair(bands.indexOf(band), 0));
    }
	
    public final void registerComponent(final int i, final ReportComponent c) 
    {
    	final ReportBand band = getBand(i);
    	
        // A copies value above 1 routes c into group copies-2 and stores its position in that
        // group; otherwise c goes to the band's element list. Either way the key is c.getItemId(),
        // so a second component with the same id replaces the earlier entry.
        final int reportType = band.getCopies();
        if(reportType > 1)
        {
        	band.getGroup(reportType -2).addElement(c);
        	componentIndexes.put(c.getItemId(), new IntPair(i, band.getGroup(reportType -2).indexOfElement(c)));
        }
        else
        {
        	band.addElementNode(c);
        	componentIndexes.put(c.getItemId(), new IntPair(i, band.indexOfElement(c)));
        }
    }

	public final void putComponentInSubBand(final int bandidx, final ReportComponent c, final int gi) 
	{
		final ReportBand band = getBand(bandidx);
		
		final int reportType = band.getCopies();
		// Index gi must name an existing group of the band. The stored position is within that
		// group.
		band.getGroup(gi).addElement(c);
		componentIndexes.put(c.getItemId(), new IntPair(bandidx, band.getGroup(gi).indexOfElement(c)));
    }

    public final void addItem(final int bandidx, final ReportItem item) 
    {
		final ReportBand band = getBand(bandidx);
		
		final int reportType = band.getCopies();
		// Uses the same routing as registerComponent: copies 2 sends the item to group 0 and
		// records its position there. The key is item.getId(), so items sharing an id overwrite
		// each other's entry.
		if(reportType > 1)
		{
			band.getGroup(reportType -2).addItem(item);
			itemIndexes.put(item.getId(), new IntPair(bandidx, band.getGroup(reportType -2).indexOfItem(item)));
		}
		else
		{
			band.addItem(item);
			itemIndexes.put(item.getId(), new IntPair(bandidx, band.indexOfItem(item)));
		}
    }
    
	public final void addItemToSubBand(final int bandidx, final ReportItem item, final int gi) 
	{
		final ReportBand band = getBand(bandidx);
		
		final int reportType = band.getCopies();
		band.getGroup(gi).addItem(item);
		itemIndexes.put(item.getId(), new IntPair(bandidx, band.getGroup(gi).indexOfItem(item)));
    }

    /**
     * This must run before the band is inserted, because it walks the current band order. Band
     * entries at or after i move up by one. Items and elements held by bands from i on, directly
     * or in their groups, get band index k + 1 and keep their position. The first loop uses the size
     * of bandIndexes as the band count, so it needs exactly one entry per band.
     */
    private void shiftIndexesFrom(int i) 
    {
		IntPair item = null;
		final int bandSize = bandIndexes.size();
		// Entries below i are left as they are. With i = 0, every band moves up by one.
		for (int j = 0; j < bandSize; j++) 
		{
		    final String name = getBand(j).getName();
		    item = (IntPair) bandIndexes.get(name);
		    if (item.getFirst() >= i) 
		    {
		        bandIndexes.put(name, new IntPair(item.getFirst() + 1, 0));
		    }
		}

		// getBandCount() is still the old count here, because the new band is added only after
		// this method returns.
		for (int k = 0; k < getBandCount(); k++) 
		{
		    if (k >= i)
		    {
		    	// Direct items and elements are looked up without a null check, so each of them
		    	// must already have an entry in its table.
		    	for (int j = 0; j < getBand(k).itemCount(); j++)
		    	{
		    	    final String itemId = getBand(k).getItem(j).getId();
		    	    item = (IntPair) itemIndexes.get(itemId);
		    	    itemIndexes.put(itemId, new IntPair(k + 1, item.getSecond()));
		    	}
				
				for (int j = 0; j < getBand(k).elementCount(); j++)
				{
					final String compoId = getBand(k).getElement(j).getItemId();
				    item = (IntPair) componentIndexes.get(compoId);
				    componentIndexes.put(compoId, new IntPair(k + 1, item.getSecond()));
				}

				// Group contents are checked for null, so unregistered group items or elements are
				// simply passed over.
				for (int g = 0; g < getBand(k).groupCount(); g++)
				{
					final ReportPage page = getBand(k).getGroup(g);
					for (int j = 0; j < page.itemTotal(); j++)
					{
						final String itemId = page.getItem(j).getId();
						item = (IntPair) itemIndexes.get(itemId);
						if (item != null)
						{
							itemIndexes.put(itemId, new IntPair(k + 1, item.getSecond()));
						}
					}

					for (int j = 0; j < page.elementCount(); j++)
					{
						final String compoId = page.getElement(j).getItemId();
						item = (IntPair) componentIndexes.get(compoId);
						if (item != null)
						{
							componentIndexes.put(compoId, new IntPair(k + 1, item.getSecond()));
						}
					}
				}
			}
		}
    }

    /**
     * 밴드를 다시 배치한다.
     */
    public void relayoutBands() 
    {
        ReportBand band = null;
        // Stacks bands top to bottom without gaps: band 0 starts at 0 and each later band starts
        // at the bottom of the one before. Example: a first band with bottom 120 puts the second
        // at 120, and the second's new bottom then places the third.
        for (int i = 0; i < getBandCount(); i++) 
        {
            band = getBand(i);
            if (i == 0)
            {
            	band.setPosition(0);	
            }
            else
            {
            	band.setPosition(getBand(i - 1).getBottom());
            }
        }
    }
    
	/**
	 * 현재의 객체를 복사한다.
	 * @return - 객체
	 */
	@Override
	public Object clone()
	{
		ReportContainer copy = null;

		try
		{
			// Every collection field is replaced below, so the copy does not keep this container's
			// vectors. bands and itemList get cloned elements. The three tables are Hashtable
			// clones, which copy only the mapping and still share their IntPair values with the
			// original.
			copy = (ReportContainer)super.clone();
			copy.bands = new Vector();

			for(int i = 0 ; i < bands.size() ; i++)
			{
				copy.bands.add(getBand(i).clone());
			}

			copy.itemList = new Vector();
			for(int i = 0 ; i < itemList.size() ; i++)
			{
				copy.itemList.add( ((ReportItem)itemList.elementAt(i)).clone() );
			}
			
			copy.bandIndexes = (Hashtable)bandIndexes.clone();
			copy.itemIndexes = (Hashtable)itemIndexes.clone(); 
			copy.componentIndexes = (Hashtable)componentIndexes.clone(); 
		}
		catch(final Exception e)
		{
			// On failure the copy may be null, if super.clone failed, or only partly filled, and
			// it is returned anyway. With an empty logId the error goes to AppLog.error; otherwise
			// a message is written only in debug mode.
			if("".equals(viewer.logId))
			{
				AppLog.error("BaseComponent : "+e.getMessage());
			}
			else
			{
				if(viewer.isDebug)
				{
					final StringBuffer errorLog = new StringBuffer();
					errorLog.append(AppLog.format(viewer.logId, "UBIVIEWLIB")).append("[E]").append(viewer.logPrefix).append("[BASE COMPONENT][CLONE] > EXCEPTION : "+e.getMessage());
					AppLog.log(errorLog);
					
					errorLog.setLength(0);
				}
			}
		}

		return copy;
	}
	
	@Override
	public boolean equals(final ReportComponent component)
	{
		// super.equals runs first, and only then is the argument cast. Bands are then compared
		// pairwise in order, so the same bands in another order are not equal.
		if(super.equals(component) == false)
		{
			return false;
		}

		final ReportContainer container = (ReportContainer)component;

		if(getBandCount() != container.getBandCount())
		{
			return false;
		}

		for(int i = 0 ; i < getBandCount() ; i++)
		{
			if(getBand(i).equals(container.getBand(i)) == false)
			{
				return false;
			}
		}

		return true;
	}
	
	public int getDepth()
	{
		// Adds this container's indent to the parent's depth when the parent is a DataComponent or
		// ReportDataComponent, and stops otherwise. Example: indent 1 under a parent of depth 3
		// gives 4.
		if (getParent() instanceof DataComponent)
		{
			return getIndent() + ((DataComponent)getParent()).getDepth();	
		} 
		else if (getParent() instanceof ReportDataComponent) 
		{
			return getIndent() + ((ReportDataComponent)getParent()).getDepth();	
		}
		else
		{
			return getIndent();	
		}
	}
    
	/**
	 * 페이지를 그려준다.
	 * @param form - 폼
	 * @param gc - 그래픽 객체
	 * @param max - 최대 길이
	 * @param isPrint - 출력 여부
	 * @param scale - 스케일 값
	 * @param loopCnt - 루핑되는 횟수
	 * @param height2 - 현재의 높이값 
	 * @param dataIndex - Data Index
	 * @return - 그려준 길이
	 */	
	public final int drawPage(final ReportForm form, final Graphics2D gc, final int max, final boolean isPrint, final double scale,
								final int loopCnt, final int height2, final int dataIndex)
	{
		ValueFormatter.clearCache();
		// dataIndex lets a follow-on pass skip new-page crosstabs ranked before it. The formatter cache
		// is cleared on each entry.
		drawStartIndex = dataIndex;
		
		return drawPage(form, gc, max, isPrint, scale, loopCnt, height2);
	}
	
	/**
	 * 페이지를 그려준다.
	 * @param form - 폼
	 * @param gc - 그래픽 객체
	 * @param max - 최대 길이
	 * @param isPrint - 출력 여부
	 * @param scale - 스케일 값
	 * @param loopCnt - 루핑되는 횟수
	 * @param height2 - 현재의 높이값
	 * @return - 항상 0
	 */
	@Override
	public int drawPage(final ReportForm form, final Graphics2D gc, final int max, final boolean isPrint, final double scale,
						final int loopCnt, int height2)
	{
		try
		{
			if("".equals(viewer.logId) && viewer.isDebug)
			{
	            System.out.println("drawPage");
			}
			
			if(isPrint)
			{
				// When printing to UrfGraphics, the output is tagged with this container's item id
				// as prefix before anything is drawn.
				if(gc instanceof UrfGraphics)
				{
					((UrfGraphics)gc).setPrefix(getItemId());
				}
			}
			
			boolean needListPage = false;
			int sectHeight = 0;
			// Without an item id nothing is drawn: the form is marked dirty and 0 is returned,
			// which also skips the MP order update at the end.
			if(getItemId() == null || getItemId().equals(""))
			{
				if(viewer.isDebug)
				{
					if("".equals(viewer.logId))
					{
						System.out.println("getId() == null");
					}
					else
					{
						final StringBuffer errorLog = new StringBuffer();
						errorLog.append(AppLog.format(viewer.logId, "UBIVIEWLIB")).append("[E]").append(viewer.logPrefix).append("[BASE COMPONENT][DRAW PAGE] > ERROR : getId() IS NULL");
						AppLog.log(errorLog);
						
						errorLog.setLength(0);
					}
				}
				
				form.dirty = true;
				return 0;
			}

			// getBandByName gives null for an unregistered MP band, so each drawPage call needs a
			// registered MP band. The order saved here is compared again after drawing.
			autofitOrder = getBandByName("MP").getOrder();

			// 그려진 컴포넌트 중 가장 아래쪽 위치
			int nSectHeight = 0;
			
			try
			{
				int bIndex = 0;
				int bSize = 0;
				
				// Compact mode draws only band 1; otherwise every band is drawn in order.
				if(viewer.isCompact)
	    		{
	    			bIndex = 1;
	    			bSize = 2;
	    		}
	    		else
	    		{
	    			bIndex = 0;
	    			bSize = getBandCount();
	    		}
			
				ReportBand band = getBand(1);
				// The MP background is filled only when band 1 is the MP band, printing is on,
				// nothing is the active target, and this is not a nested continuation call.
				if(band != null && band.getName().equals("MP") && viewer.activeTarget == null && autofontActive == false && isPrint)
				{
					gc.setColor(band.getBackground());
					gc.fill(new Rectangle2D.Double(0, 0, (double)getAvailableHeight() * scale, (double)getHeight2() * scale));
				}
				
				for(int bCnt = bIndex; bCnt < bSize; bCnt++)
				{
	                band = getBand(bCnt);
	                
	                // On page number 25 at a scale above 1, the PH and PT bands are skipped
	                // entirely.
	                if(form.pageNo == 25 && form.scale > 1 && (band.getName().equals("PH") || band.getName().equals("PT")))
	                {
	                	continue;
	                }
	                
	                
	                // Here the band's order, not its copies value, picks the source: 1 or less
	                // draws the band itself, and order n above 1 draws group n-2. This is the
	                // value the final step advances for MP.
	                final int reportType = band.getOrder();
	                int h = 0;
	                // h is the vertical offset passed to every draw call in this band. It is 0
	                // when ChartFormulaEvaluator caching is on, and otherwise the band's stored
	                // position.
	                if(ChartFormulaEvaluator.cacheEnabled == true)
	                {
	                    h = 0;
	                }
	                else
	                {
	                    h = band.getPosition();
	                    // On page numbers 24 and 25, the MP band is pulled up by the PH size, and
	                    // a non-empty PT band is drawn at 0. Example: MP at 300 with a PH size of
	                    // 40 gives h = 260.
	                    if(form.pageNo == 25 || form.pageNo == 24)
	                    {
	                    	if(band.getName().equals("MP") && getBandByName("PH").getSize() > 0)
	                    	{
	                    		h = h - getBandByName("PH").getSize();
	                    	}
	                    	
	                    	if(band.getName().equals("PT") && getBandByName("PT").getSize() > 0)
	                    	{
	                    		h = 0;
	                    	}
	                    }
	                }
	                
					int itemCnt = 0;
					// Items and sections are drawn only when printing and height2 is exactly 0.
					// Continuation calls pass a nonzero height2, or -1 that is turned into 0
					// further down, so they do not print these items a second time.
					if(isPrint && height2 == 0)
					{
						if(reportType > 1)
						{
							itemCnt = band.getGroup(reportType -2).itemTotal();
						}
						else
						{
							itemCnt = band.itemCount();
						}
						
						for(int i = 0; i < itemCnt; i++)
						{
							ReportItem item = null;
							
							if(reportType > 1)
							{
								// Each item is cloned before binding, so the value, band type,
								// text style and font size set below go to the clone, not to the
								// item kept in the band.
								item = (ReportItem)band.getGroup(reportType -2).getItem(i).clone();
							}
							else
							{
								item = (ReportItem)band.getItem(i).clone();
							}
							
							// ItemBinder fills the clone from the form and this container before
							// its band type and fonts are decided.
							ItemBinder.applyItem(form, this, item);
				 			
				 			// Band types 0, 1 and 2 mark items of PH, PT and MP, and MP items also
				 			// take the viewer's masterItemToImage setting. Items in any other band
				 			// keep the band type they were cloned with.
				 			if(band.getName().equals("PH"))
				 			{ // 페이지 헤더에 있다.
				 				item.setBandtype(0);
				 			}
				 			else if(band.getName().equals("PT"))
				 			{ // 페이지 테일에 있다.
				 				item.setBandtype(1);
				 			}
				 			else if(band.getName().equals("MP"))
				 			{ // 메인페이지에 있다.
				 				item.setBandtype(2);
				 				item.setItemToImage(viewer.masterItemToImage);
				 			}

				 			if(item.getTextStyleExprInfo() != null && item.getTextStyleExprInfo().getEntryCount() > 0)
				 			{
				 				item.addTextStyle(this, gc);
				 			}
			 			
				 			// 가변 폰트가 있는 경우
				 			final boolean isVar = item.getIsAutoFit();
				 			
				 			// A fixed autofont size applies only to items that are not auto-fit;
				 			// auto-fit items are sized by the loop below instead.
				 			if(item.getAutofont() > 0 && !isVar)
				 			{
				 				item.setFontSize((item.getAdjustFontSize(gc, item.getAutofont())));
				 			}
			 			
				 			// Searches for a fitting layout. The first check uses the item's
				 			// current width. If the text does not fit, the width steps down by 1
				 			// from 100 until it reaches getMinTextWidth; after that the width goes
				 			// back to 100 and the font shrinks by 1. Example: a minimum of 98
				 			// tries 99 and 98 at the start size, then 100 one size smaller. The
				 			// loop ends only when getAutofit reports a fit.
				 			if(isVar)
				 			{
				 				int orgTextWidth = 100;
				 				item.setTextSpace(0);
				 				int fontSize = item.getFontSize();
				 				item.getTextWidth();
				 				
				 				int minTextWidth = item.getMinTextWidth();
				 				
				 				int textWidth = orgTextWidth;
				 				boolean autofit = false;
				 				
				 				while(!autofit)
				 				{
				 					autofit = item.getAutofit(gc, item.getWidth(), item.getHeight(), fontSize, true);
				 					if(!autofit)
				 					{
				 						if(textWidth > minTextWidth)
				 						{
				 							textWidth--;
				 							item.setTextWidth(textWidth);
				 						}
				 						else
				 						{
				 							textWidth = orgTextWidth;
				 							item.setTextWidth(textWidth);
				 							fontSize--;
				 						}
				 					}
				 				}
				 				
				 				item.setFontSize(fontSize);
				 			}
			 			
				 			// On page numbers 10, 11, 14, 16, 28 and 31, items are prepared but
				 			// not drawn; the section loop below skips the same page numbers.
				 			if(form.pageNo == 10 || form.pageNo == 11 || form.pageNo == 14 || form.pageNo == 16 || form.pageNo == 28 || form.pageNo == 31)
				 			{	
				 				continue;
				 			}
				 			
				 			item.drawAtPrint(gc, 0, h, scale);
				 		}
					
						itemCnt = 0;
						if(reportType > 1)
						{
							itemCnt = band.getGroup(reportType -2).elementCount();
						}
						else
						{
							itemCnt = band.elementCount();
						}

						for(int i = 0; i < itemCnt; i++)
						{
							ReportComponent comp = null;
						
							if(reportType > 1)
							{
								comp = band.getGroup(reportType -2).getElement(i);
							}
							else
							{
								comp = band.getElement(i);
							}

							// Only ReportSection elements are drawn in this step, each from a
							// clone tagged 0 for PH or 1 for PT.
							if(comp instanceof ReportSection && form.pageNo != 10 && form.pageNo != 11 && form.pageNo != 14 && form.pageNo != 16 && form.pageNo != 28 && form.pageNo != 31)
							{
					 			final ReportSection reportSection = (ReportSection)((ReportSection)comp).clone();
					 			
					 			if(band.getName().equals("PH"))
					 			{ // 페이지 헤더에 있다.
					 				reportSection.setBandType(0);
					 			}
					 			else if(band.getName().equals("PT"))
					 			{ // 페이지 테일에 있다.
					 				reportSection.setBandType(1);
					 			}
					 			reportSection.drawPage(form, gc, h, isPrint, null, scale, 0, 0, false);
							}
						}
					}
					
					int bottomlineCnt = 0;
					// -1 is the continuation value for starting from 0. It has already kept the
					// print step above from running, and it becomes 0 for the layout below.
					if(height2 == -1)
					{
						height2 = 0;
					}
					
					// No-data bands hold page sections plus grids and crosstabs that are laid out
					// by rank and may need continuation. Other bands draw their data components
					// directly.
					if(band.isNoData()) // 데이터가 아닌 경우
					{
						if("".equals(viewer.logId) && viewer.isDebug)
						{
							System.out.println("Extend Start");
						}
					
						itemCnt = 0;
						if(reportType > 1)
						{
							itemCnt = band.getGroup(reportType -2).elementCount();
						}
						else
						{
							itemCnt = band.elementCount();
						}

						sectHeight = 0;
						ReportComponent comp;
						for(int i = 0; i < itemCnt; i++)
						{
							comp = null;
						
							if(reportType > 1)
							{
								comp = band.getGroup(reportType -2).getElement(i);
							}
							else
							{
								comp = band.getElement(i);
							}

							// Page sections are drawn from a clone, and a modified form draws them
							// with isPrint false. Their bottom, z plus height, can raise
							// nSectHeight.
							if(comp instanceof PageSection)
							{
				 				final PageSection pageSection = (PageSection)((PageSection)comp).clone();
				 				
				 				if(!form.modified)
				 				{
				 					pageSection.drawPage(form, gc, h, isPrint, null, scale, 0, height2);
				 					sectHeight = pageSection.getZ() + pageSection.getHeight2();
				 				}
								else
								{
				 					pageSection.drawPage(form, gc, h, false, null, scale, 0, height2);
				 					sectHeight = pageSection.getZ() + pageSection.getHeight2();
				 				}
								
				 				if(nSectHeight < sectHeight)
				 				{
				 					nSectHeight = sectHeight;
				 				}
				 			}
				 		} // for loop end

						ReportComponent preComponent = null;
	
						boolean needPage = false;
						int xPos = 0;
						int addLength = 0;
				
						int endOffset = 0;
						int lastOffSet = 0;
				
						bottomlineCnt = 0;
						// When a group is active, the rank count comes from the group's grids;
						// otherwise from the band's crosstabs. Ranks 0 to count-1 are then fetched
						// with findGridByRank or findCrosstab.
						if(reportType > 1)
						{
							bottomlineCnt = band.getGroup(reportType -2).countGrids();
						}
						else
						{
							bottomlineCnt = band.countCrosstabs();
						}

						if(form.modified == false)
						{
							// A scale change on a pass that is not modified resets every row
							// offset to 0, so each grid starts again from its first row. lastScale
							// is then updated for the next call.
							if(lastScale != form.scale)
							{
				 				for(int i = 0; i < bottomlineCnt; i++)
				 				{
				 					ReportComponent bottomline;

				 					if(reportType > 1)
				 					{
				 						bottomline = band.getGroup(reportType -2).findGridByRank(i);
				 					}
				 					else
				 					{
				 						bottomline = band.findCrosstab(i);
				 					}
					 				
				 					bottomline.setRowOffset(0);
				 				}
				 			}
				 		}
				 		
				 		lastScale = form.scale;
				 		int xLast = 0;
				 		
						for(int i = 0; i < bottomlineCnt; i++)
						{
							ReportComponent bottomline = null;
							if(reportType > 1)
							{
								bottomline = band.getGroup(reportType -2).findGridByRank(i);
							}
							else
							{
								bottomline = band.findCrosstab(i);
							}
					 				
							// Finished components, and new-page crosstabs ranked before
							// drawStartIndex, are not drawn again. On a modified pass they still
							// hand their row offset on as height2 for the next component.
							if(bottomline.isCompleted())
							{
								if(form.modified)
								{
									height2 = bottomline.getRowOffset();
								}
							}
							else if((bottomline instanceof CrossTabComponent) && ((CrossTabComponent)bottomline).isNewPage() && drawStartIndex > i)	
							{
								if(form.modified)
								{
									height2 = bottomline.getRowOffset();
								}
							} 
							else 
							{
								if(!bottomline.isCompleted() || form.modified)
								{
									// Reaching a component whose layout id differs from the
									// previously drawn one ends this pass. A continuation page is
									// needed only if every lower rank is complete or is a new-page
									// crosstab, and addLength records rank i as its start.
									// Example: ranks 0 and 1 in layout A are done and rank 2 is in
									// layout B, so needPage is true and addLength is 2.
									if(preComponent != null)
									{
										if(bottomline.getLayoutId() != preComponent.getLayoutId())
										{
											boolean isAllComplete = true;
											// Once isAllComplete turns false, the ternary keeps it
											// false for the remaining ranks.
											for(int j = 0; j < i; j++)
											{
												
												ReportComponent grid;
												if(reportType > 1)
												{
													grid = band.getGroup(reportType -2).findGridByRank(j); 
												}
												else
												{
													grid = band.findCrosstab(j);
												}
												isAllComplete = (isAllComplete) ? (grid.isCompleted() || ((grid instanceof CrossTabComponent) && ((CrossTabComponent)grid).isNewPage())) : isAllComplete;
											}
											needPage = isAllComplete;
											if(needPage == true)
											{
												addLength = i;
											}
											break;
										}
									}
								
									// xLast keeps the largest row offset among the earlier
									// components sharing this layout, and restarts at 0 with a new
									// layout.
									if(preComponent != null && bottomline.getLayoutId() == preComponent.getLayoutId())
									{
				 						xLast = xLast < preComponent.getRowOffset() ? preComponent.getRowOffset() : xLast;
			 						}
			 						else
			 						{
			 							xLast = 0;
			 						}
									
									// Drawing any grid or crosstab here means the MP order is not
									// advanced at the end of this call.
									needListPage = true;
									
									final int baseid;
									// Each component spans from the first rank's z to the last
									// rank's bottom. Example: first z 100 and last z 400 with
									// height 50 give start 100 and extent 350.
									if(reportType > 1)
									{
										xPos = band.getGroup(reportType -2).findGridByRank(0).getZ();
										endOffset = band.getGroup(reportType -2).findGridByRank(band.getGroup(reportType -2).countGrids() -1).getZ();
										lastOffSet = band.getGroup(reportType -2).findGridByRank(band.getGroup(reportType -2).countGrids() -1).getHeight2();
										baseid = band.getGroup(reportType -2).findGridByRank(0).getLayoutId();
									}
									else
									{
										xPos = band.findCrosstab(0).getZ();
										endOffset = band.findCrosstab(band.countCrosstabs() -1).getZ();
										lastOffSet = band.findCrosstab(band.countCrosstabs() -1).getHeight2();
										baseid = band.findCrosstab(0).getLayoutId();
									}
									bottomline.setStartPosition(xPos);
									bottomline.setExtent(endOffset + lastOffSet - xPos);
									
									// 첫 그리드의 id 값으로 잠시 변경
									final int id = bottomline.getLayoutId();
									bottomline.setLayoutId(baseid);
								
									// The return value of DataComponent.drawPage is added to z. On
									// a modified pass only an overflowing MasterDataComponent
									// draws with the real isPrint; the others draw with false.
									if(bottomline instanceof DataComponent) // 일반 마스터/디테일..
							  		{
							  			if(form.modified && (!(bottomline instanceof MasterDataComponent) || !((MasterDataComponent)bottomline).isOverflow()))
							  			{
											sectHeight = bottomline.getZ() + ((DataComponent)bottomline).drawPage(form, gc, h, false, scale, 0, height2);
										} 
										else 
										{
										    sectHeight = bottomline.getZ() + ((DataComponent)bottomline).drawPage(form, gc, h, isPrint, scale, 0, height2);
										}
									}
									else if(bottomline instanceof CrossTabComponent)
									{
							   			// Crosstabs follow the same rule using their own
							   			// isOverflow, and their bottom is z plus height after
							   			// drawing.
							   			if(form.modified && !((CrossTabComponent)bottomline).isOverflow())
							   			{
												((CrossTabComponent)bottomline).drawPage(form, gc, h, false, null, scale, 0, height2, false, 0);				    				
												sectHeight = bottomline.getZ() + bottomline.getHeight2();
										} 
										else 
										{	
											((CrossTabComponent)bottomline).drawPage(form, gc, h, isPrint, null, scale, 0, height2, false, 0);
											sectHeight = bottomline.getZ() + bottomline.getHeight2();
										}
									}
								
									
									// 다시 id 값으로 변경
									bottomline.setLayoutId(id);
									// 마지막 페이지 길이 설정
									if(nSectHeight < sectHeight)
									{
										nSectHeight = sectHeight;
									}
								
									// The component at rank i becomes preComponent, the reference
									// for the next rank's layout check and for xLast.
									if(reportType > 1)
									{
										preComponent = band.getGroup(reportType -2).findGridByRank(i);
									}
									else
									{
										preComponent = band.findCrosstab(i);
									}
								}
							}
				 		}
				 		
				 		// needPage is only set where preComponent is not null, so preComponent is
				 		// set here. Floating bands never continue.
				 		if(needPage && !band.isFloating())
				 		{
				 			final int savedStartIndex = drawStartIndex;
				 			autofontActive = true;
				 			// The continuation draws again with height2 set to -1 when the
				 			// previous component's row offset is 0, and otherwise to the larger of
				 			// that offset and xLast (offset 30 and xLast 45 give 45), starting at
				 			// rank addLength. drawStartIndex is saved and restored because the
				 			// eight-argument drawPage overwrites it.
				 			drawPage(form, gc, h, isPrint, scale, 0, preComponent.getRowOffset() == 0 ? -1 : preComponent.getRowOffset() > xLast ? preComponent.getRowOffset() : xLast, addLength);
				 			autofontActive = false;
				 			drawStartIndex = savedStartIndex;
						}
					} 
					else
					{// 일반 Data 임
						itemCnt = 0;
						if(reportType > 1)
						{
							itemCnt = band.getGroup(reportType -2).elementCount();
						}
						else
						{
							itemCnt = band.elementCount();
						}

						ReportComponent comp;
						for(int i = 0; i < itemCnt; i++)
						{
							comp = null;
							
							if(reportType > 1)
							{
								comp = band.getGroup(reportType -2)
									.getElement(i);
							}
							else
							{
								comp = band.getElement(i);
							}

							// Data bands draw each element directly. Master data, grouped tables
							// and crosstabs draw with isPrint false on a modified pass unless they
							// overflow, and they set needListPage. Page sections draw from a
							// clone.
							if(comp instanceof MasterDataComponent)
							{	
			 					if(form.modified && !((MasterDataComponent)comp).isOverflow())
			 					{
			 						comp.drawPage(form, gc, h, false, scale, 0, height2);
			 					}
			   					else
			   					{
			   						if( "".equals(viewer.logId) && viewer.isDebug)
			   						{
			   							System.out.println("BaseComponent : comp.drawPage");
			   						}
			 						comp.drawPage(form, gc, h, isPrint, scale, 0, height2);
			   					}
			   					
			 					needListPage = true;
			   				}
			 				
		    				if(comp instanceof GroupedTable)
		    				{
		    					if(form.modified && !((GroupedTable)comp).isOverflow())
		    					{ // 화면에 그리자
		    						comp.drawPage(form, gc, h, false, scale, 0, height2);
		    					} 
		    					else 
		    					{
		    						comp.drawPage(form, gc, h, isPrint, scale, 0, height2);
		    					}
		    					needListPage = true;
		    				}								
		    				else if(comp instanceof CrossTabComponent)
		    				{
		    					final CrossTabComponent crossTab = (CrossTabComponent)comp;
		    					if(form.modified && !crossTab.isOverflow())
		    					{												
		    						crossTab.drawPage(form, gc, h, false, null, scale, 0, height2, false, 0);
		    					} 
		    					else 
		    					{									
		    						crossTab.drawPage(form, gc, h, isPrint, null, scale, 0, height2, false, 0);
		    					}
		    					needListPage = true;
		    				}
		    				else if(comp instanceof PageSection)
		    				{
		    					final PageSection pageSection = (PageSection)((PageSection)comp).clone();
		    					if(!form.modified)
		    					{
		    						pageSection.drawPage(form, gc, h, isPrint, null, scale, 0, height2);
		    					} 
		    					else 
		    					{   
		    						pageSection.drawPage(form, gc, h, false, null, scale, 0, height2);
		    					}
		    				}	
		 				
			 				// Every element, whatever its type, counts toward nSectHeight with z
			 				// plus height.
			 				sectHeight = comp.getZ() + comp.getHeight2();
			 				if(nSectHeight < sectHeight)
			 				{
			 					nSectHeight = sectHeight;
			 				}
			 			}//For Loop End
					}//No Data End
				}
			
	            // After all bands, modified becomes true when a crosstab or master data component
	            // in band 1 or its groups overflows. The next call then draws non-overflowing
	            // components with isPrint false and takes height2 from completed grids.
	            form.modified = hasAutoFitItems();
			}
			catch (final HeadlessException e)
			{
				if(!("".equals(viewer.logId)) && viewer.isDebug)
				{
					final StringBuffer errorLog = new StringBuffer();
					errorLog.append(AppLog.format(viewer.logId, "UBIVIEWLIB")).append("[E]").append(viewer.logPrefix).append("[BASE COMPONENT][DRAW PAGE] > HEADLESS_EXCEPTION : "+e.getMessage());
					AppLog.log(errorLog);
					
					errorLog.setLength(0);
				}
				// The sibling catch below does not see this new Exception. It reaches the outer
				// catch and leaves drawPage through sneakyThrow. Any other Exception is only
				// logged, and the steps after this try still run.
				throw new Exception("HeadlessException : "+e.getMessage());
			}
			catch(final Exception e)
			{
				if(!("".equals(viewer.logId)) && viewer.isDebug)
				{
					final StringBuffer errorLog = new StringBuffer();
					errorLog.append(AppLog.format(viewer.logId, "UBIVIEWLIB")).append("[E]").append(viewer.logPrefix).append("[BASE COMPONENT][DRAW PAGE] > EXCEPTION : "+e.getMessage());
					AppLog.log(errorLog);
					
					errorLog.setLength(0);
				}
			}
			
			// If the MP order moved forward during this call, for example through a nested call's
			// final step, and the now-current MP group is printable in a no-data band, drawPage
			// runs once more with height2 = nSectHeight. When that is not 0, the print step at the
			// top stays off. Any failure here, such as an order beyond the last group, is dropped
			// by the empty catch.
			if(autofitOrder < getBandByName("MP").getOrder())
			{
				try
				{
					final ReportBand mpBand = getBandByName("MP");
					
					if(mpBand.getGroup(getBandByName("MP").getOrder() - 2).isPrintable() && mpBand.isNoData())
					{
						autofontActive = true;
				 		drawPage(form, gc, 0, isPrint, scale, 0, nSectHeight);
				 		autofontActive = false;
					}
				}
				catch(final Exception e){}
			}
			
			// When nothing list-like was drawn, MP moves to its next order: order 1 is the band, 2
			// is group 0, 3 is group 1, and so on.
			if(!needListPage)
			{
				getBandByName("MP").setOrder( getBandByName("MP").getOrder() + 1 );
			}
			
			// The form is marked dirty once the order passes the last group. Example: with 2
			// groups, order 4 gives 4 - 1 = 3, which is above 2.
			if(getBandByName("MP").getOrder() - 1 > getBandByName("MP").groupCount())
			{
				form.dirty = true;	
			}

			// Always 0. Progress is reported through form.dirty, form.modified and the MP order.
			return 0;
		}
		catch(final Throwable t)
		{
			// Anything thrown, checked or not, leaves unchanged through sneakyThrow, even though
			// this method declares no exceptions.
			throw sneakyThrow(t);
		}
	}
	
	public final boolean hasAutoFitItems()
	{
		boolean overflow = false;
		
		// Only band 1 is examined, so there must be at least two bands or getBand throws. Its own
		// elements and the elements of each of its groups are checked.
		for(int i = 1; i < 2; i++)
		{
			final ReportBand band = getBand(i);
			
			for(int k = 0; k < band.elementCount(); k++)
			{
				final ReportComponent component = band.getElement(k);
				if(component instanceof CrossTabComponent)
				{
					// Once overflow is true, || skips the remaining isOverflow and isOverflowed calls.
					overflow = overflow || ((CrossTabComponent)component).isOverflow();
				}
				else if(component instanceof MasterDataComponent)
				{
					overflow = overflow || ((MasterDataComponent)component).isOverflow();
				}
			}
	
			for(int j = 0; j < band.groupCount(); j++)
			{
				final ReportPage page = band.getGroup(j);
				for(int k = 0; k < page.elementCount(); k++)
				{
					final ReportComponent component = page.getElement(k);
					if(component instanceof CrossTabComponent)
					{
						overflow = overflow || ((CrossTabComponent)component).isOverflow();
					}
					else if(component instanceof MasterDataComponent)
					{
						overflow = overflow || ((MasterDataComponent)component).isOverflow();
					}
				}
			}
		}
		
		return overflow;
	}
	 	
	@Override
	public void setSharedVector(final Vector shared)
	{
		// Each direct and group element then gets the vector through its own setSharedVector, so
		// nested containers pass it further down.
		setShared(shared);
		
		/* レイアウト要素に適用する。*/
		for(int i = 0; i < getBandCount(); i++)
		{
			final ReportBand band = getBand(i);
			
			for(int k = 0; k < band.elementCount(); k++)
			{
				final ReportComponent element = band.getElement(k);
				element.setSharedVector(shared);
			}
	
			for(int j = 0; j < band.groupCount(); j++)
			{
				final ReportPage page = band.getGroup(j);
				for(int k = 0; k < page.elementCount(); k++)
				{
					final ReportComponent element = page.getElement(k);
					element.setSharedVector(shared);
				}
			}
		}
	}
	
	/**
	 * Collects the names of the queries that the components of every band and page group read
	 * (their text), each once, nested containers included.
	 * @param names - 이름 목록
	 */
	public final void collectNames(final Vector names)
	{
		for(int i = 0; i < getBandCount(); i++)
		{
			final ReportBand band = getBand(i);
			for(int k = 0; k < band.elementCount(); k++)
			{
				collectNames(band.getElement(k), names);
			}
			for(int j = 0; j < band.groupCount(); j++)
			{
				final ReportPage page = band.getGroup(j);
				for(int k = 0; k < page.elementCount(); k++)
				{
					collectNames(page.getElement(k), names);
				}
			}
		}
	}

	private static void collectNames(final ReportComponent element, final Vector names)
	{
		// A nested container adds its own text first and then walks its bands through the public
		// collectNames, so names are gathered depth-first.
		element.collectText(names);
		if(element instanceof ReportContainer)
		{
			((ReportContainer)element).collectNames(names);
		}
	}

	/**
	 * 밴드의 메타 컬럼과 하위 컴포넌트에 데이터를 바인딩한다.
	 * @param form - 폼
	 */	
	@Override
	public void bindData(final ReportForm form)
	{
		/* 레포트 레이아웃 계수를 기조를 해서 각각의 컴포넌트로부터 바인딩을 한다. */
		for(int i = 0; i < getBandCount(); i++)
		{
			final ReportBand band = getBand(i);
			// Each band's METACOLUMN items are filled before its elements bind, and each group's
			// items before that group's elements.
			bindBandMetaColumns(form, band);
			for(int k = 0; k < band.elementCount(); k++)
			{
				final ReportComponent element = band.getElement(k);
				element.bindData(form);
			}
	
			for(int j = 0; j < band.groupCount(); j++)
			{
				final ReportPage page = band.getGroup(j);
				bindSubBandMetaColumns(form, page);
				for(int k = 0; k < page.elementCount(); k++)
				{
					final ReportComponent element = page.getElement(k);
					element.bindData(form);
				}
			}
		}
	}
	
	
	public final void bindBandMetaColumns(final ReportForm form, final ReportBand band)
	{
		for(int k = 0; k < band.itemCount(); k++)
		{
			final ReportItem item = band.getItem(k);
			// Only items typed METACOLUMN are loaded, through BlobImageLoader by their sql id and
			// column name. The value is stored as a string, so loadValue must not return null.
			if(item.getType().equals("METACOLUMN"))
			{
				final BlobImageLoader helper = new BlobImageLoader();
				Object value = helper.loadValue(form, item.getSqlid(), item.getColumnName());
				item.setOrgValue(value.toString());
			}
		}
	}
	
	public final void bindSubBandMetaColumns(final ReportForm form, final ReportPage page)
	{
		// Works like bindBandMetaColumns for a group, counting items with itemTotal.
		for(int k = 0; k < page.itemTotal(); k++)
		{
			final ReportItem item = page.getItem(k);
			if(item.getType().equals("METACOLUMN"))
			{
				final BlobImageLoader helper = new BlobImageLoader();
				Object value = helper.loadValue(form, item.getSqlid(), item.getColumnName());
				item.setOrgValue(value.toString());
			}
		}
	}

	/**
	 * 그리기 상태를 초기화한다.
	 * @param form - 폼
	 */
	@Override
	public void resetDrawing(final ReportForm form)
	{
		// Clears the continuation start rank and the modified flag, resets every direct and group
		// element, and puts each band back to order 1, so the next drawPage draws the band itself
		// first.
		drawStartIndex = 0;
		form.modified = false;

		for(int i = 0; i < getBandCount(); i++)
		{
			final ReportBand band = getBand(i);
			for(int k = 0; k < band.elementCount(); k++)
			{
				final ReportComponent element = band.getElement(k);
				element.resetDrawing(form);
			}
	
			for(int j = 0; j < band.groupCount(); j++)
			{
				final ReportPage page = band.getGroup(j);
				for(int k = 0; k < page.elementCount(); k++)
				{
					final ReportComponent element = page.getElement(k);
					element.resetDrawing(form);
				}
			}
			band.setOrder(1);
		}
	}

		/**
	 	 * 인자로 넘어온 하나의 피라미터를 파싱해서 다시 돌려준다.
	 	 * @param form - 폼
	 	 * @param parameter - 파라미터 값
	 	 * @return - 값
	 	 */
		public String getValue(final ReportForm form, String parameter)
		{
			String val = "";
			
			try
			{
				// An image parameter is first replaced by the form's display text for the part
				// after its first three characters. The resulting text then goes through the
				// checks below like any other parameter.
				if(isImage(parameter) == true)
				{
					parameter = form.getDisplayText(parameter.substring(3));
				}
			
				// Aggregates drop three leading characters and read the form's values; crosstab
				// parameters drop four and read a viewer property.
				if(isAggregate(parameter) == true)
				{
					val = form.getValues().getValue(parameter.substring(3));
				}
				else if(isCrossTab(parameter) == true)
				{
					val = viewer.properties.getProperty(parameter.substring(4));
				}
				else if(isMaster(parameter) == true)
				{
					// A master parameter holds a meta id from the fourth character up to the first
					// ], followed by the column name. Example: three leading characters followed
					// by Q1]AMOUNT give meta id Q1 and column AMOUNT. Without a ], substring
					// throws and the empty string is returned.
					final int endOfId = parameter.indexOf("]");
					
					final String metaId = parameter.substring(3, endOfId);
					final String columnName = parameter.substring(endOfId + 1);
					
					final BlobImageLoader helper = new BlobImageLoader();
					final Object value = helper.loadValue(form, metaId, columnName);
					
					val = value.toString();
				}
				else
				{
					// Anything else is parsed as an expression and evaluated with this container
					// as context.
					val = ChartFormulaEvaluator.evaluateInComponent(form, this, ExprParser.parse(parameter));
				}
			}
			catch(final Exception e)
			{
				if("".equals(viewer.logId))
				{
					AppLog.error("BaseComponent : "+e.getMessage());
				}
				else
				{
					if(viewer.isDebug)
					{
						final StringBuffer errorLog = new StringBuffer();
						errorLog.append(AppLog.format(viewer.logId, "UBIVIEWLIB")).append("[E]").append(viewer.logPrefix).append("[BASE COMPONENT][GET VALUE] > EXCEPTION : "+e.getMessage());
						AppLog.log(errorLog);
						
						errorLog.setLength(0);
					}
				}
			}

			// val is assigned only as the last step of each branch, so any exception leaves the
			// empty string as the result.
			return val;
		}
	 	
	@Override
	public final ReportItem findItem(final String id)
	{
		ReportItem item = null;
		
		final int bIndex = 0;
		final int bSize = getBandCount();

		ReportBand band = null;
		int groupCnt = 0;
		boolean isExit = false;
		
		// 한번 찾은 뒤에도 나머지 밴드의 아이템은 계속 확인한다.
		for(int i = bIndex; i < bSize; i++)
		{
			band = getBand(i);
			
			groupCnt = band.groupCount();
			// j = 0 searches the band's own items and elements; j from 1 to groupCount searches
			// group j-1.
			for(int j = 0; j <= groupCnt; j++)
			{
				if(j == 0)
				{
					for(int k = 0; k < band.itemCount(); k++)
					{
						final ReportItem temp = band.getItem(k);
						if(temp.getId().equalsIgnoreCase(id))
						{
			 				item = temp;
			 				isExit = true;
			 				break;
			 			}
			 		}
			 		// A hit breaks out of the group loop but not the band loop, and isExit stays
			 		// true. Later bands then have only their own items checked, because the
			 		// element and group searches are skipped. A hit there replaces the earlier
			 		// result, so the last such match wins.
			 		if(isExit)
			 		{
			 			break;
			 		}
					
	                for(int k = 0; k < band.elementCount(); k++)
	                {
	                    final ReportComponent comp = band.getElement(k);
	                    // Elements answer through their own findItem, which lets a nested
	                    // container search its bands. A null answer clears item while nothing has
	                    // been found yet.
	                    item = comp.findItem(id);
	                    if (item != null) 
	                    {
	                        isExit = true;
	                        break;
	                    }
	                }
	                
		            if(isExit)
		            {
		                break;
		            }
					
				}
				else
				{
					final ReportPage page = band.getGroup(j-1);
					
	                for(int k = 0; k < page.itemTotal(); k++)
	                {
	                    final ReportItem temp = page.getItem(k);
	                    if(temp.getId().equalsIgnoreCase(id))
	                    {
	                		item = temp;
	                        isExit = true;
	                        break;
	                    }
	                }
	                
	                if(isExit)
	                {
	                    break;
	                }
	                
                    for(int k = 0; k < page.elementCount(); k++)
                    {
                        final ReportComponent comp = page.getElement(k);
                        item = comp.findItem(id);
                        if(item != null) 
                        {
                            isExit = true;
                            break;
                        }
                    }
                    
		            if(isExit)
		            {
                        break;
                    }
				}
			}
		}
		
		// null when no band, group or searched element has an item with this id, compared without
		// regard to case.
		return item;
	}
	
	/**
	 * id값 기반으로 해당 component에 접근하기 위한 메소드
	 * @param id - item id
	 * @return - 아이템을 가진 ReportComponent
	 */
	public final ReportComponent findComponentById(String id)
	{
		ReportComponent item = null;
		
		final int bIndex = 0;
		final int bSize = getBandCount();

		ReportBand band = null;
		int groupCnt = 0;

		for(int i = bIndex; i < bSize; i++)
		{
			band = getBand(i);
			
			groupCnt = band.groupCount();
			for(int j = 0; j <= groupCnt; j++)
			{
				if(j == 0)
				{
					for(int k = 0; k < band.itemCount(); k++)
					{
						final ReportItem candidate = band.getItem(k);
						if(candidate.getId().equalsIgnoreCase(id))
			 			{
			 				// The answer is the container that directly holds the item: this one
			 				// here, or the innermost nested ReportContainer found below.
			 				item = (ReportComponent)this;
	            			return item;
			 			}
			 		}
			
			 		for(int k = 0; k < band.elementCount(); k++)
		            {
						item = band.getElement(k);
						// Only nested containers are searched; the items of other element types
						// are not looked at.
						if(item instanceof ReportContainer)
						{
		                	ReportComponent reference = ((ReportContainer)item).findComponentById(id);
		                	if(reference != null)
		                	{
		     					return reference;
		                	}
						}
		            }
		            item = null;
					
				}
				else
				{
					final ReportPage page = band.getGroup(j-1);
					
					for(int k = 0; k < page.itemCount(); k++)
					{
						final ReportItem candidate = page.getItem(k);
						if(candidate.getId().equalsIgnoreCase(id))
			 			{
			 				item = (ReportComponent)this;
	            			return item;
			 			}
			 		}
			
			 		for(int k = 0; k < page.elementCount(); k++)
		            {
						item = page.getElement(k);
	        			if(item instanceof ReportContainer)
	        			{
		                	ReportComponent reference = ((ReportContainer)item).findComponentById(id);
		                	if(reference != null)
		                	{
		     					return reference;
		                	}
		                }
		            }
		            item = null;
				}
			}
		}
		
		return null;
	}

	/**
	 * 모든 아이템의 시작/종료 좌표를 모아서 돌려준다.
	 * @param form - 폼
	 * @param loop - 루핑되는 횟수
	 * @param bandShift - 밴드 이동값
	 * @param xPositions - X축의 위치들
	 * @return X축의 위치들
	 */
	@Override
	public int[] collectXPositions(final ReportForm form, final int loop, final int bandShift, int[] xPositions)
	{
		// loop == -1 collects from every band and every group. Any other value picks one layer:
		// loop 1 takes each band's own content, and loop n above 1 takes group n-2 of each band
		// that has groups.
		if(loop == -1)
		{
			final int bIndex = 0;
			final int bSize = getBandCount();
	
			ReportBand band = null;
			for(int bCnt = bIndex; bCnt < bSize; bCnt++)
			{
				band = getBand(bCnt);
				
				final int groupCnt = band.groupCount();
				for(int j = 0; j <= groupCnt; j++)
				{
					if(j == 0)
					{ // 기본 밴드 먼저 검색
						// On page numbers 10, 11, 14, 16, 28 and 31, the MP band's own items add
						// nothing, though its elements are still asked below.
						if(band.getName().equals("MP") && (form.pageNo == 10 || form.pageNo == 11 || form.pageNo == 14 || form.pageNo == 16 || form.pageNo == 28 || form.pageNo == 31 ))
						{
							
						}
						else
						{
							for(int k = 0; k < band.itemCount(); k++)
							{
								final ReportItem item = band.getItem(k);
								// LINE items count only when excelExportLineItem is set.
								final boolean isLine = (item.getType().equals("LINE") && !viewer.excelExportLineItem);
								
								if(isLine == false)
								{
									// Outside page 26, rectangles with edge type 1 and a positive
									// edge width add their left and right edges. Other rectangles
									// add eight values: the edges, the edges shifted right by 1,
									// and the right edge twice. A zero width counts as 1. Example:
									// x 10 with width 0 gives 11, 12, 10, 11, 11, 11, 11, 12.
									if(form.pageNo != 26 && item.getType().equals("RECTANGLE"))
									{
									
										if((item.getEdgeType() == 1) && (item.getEdgeWidth() > 0))
										{
											// Each addition copies the array into one that is
											// larger by the number of new values, and writes only
											// into that new copy.
											final int[] oldPositions = xPositions;
											xPositions = new int[oldPositions.length + 2];
											System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
												
											xPositions[oldPositions.length + 0] = item.getStartPoint().x;
											xPositions[oldPositions.length + 1] = item.getStartPoint().x + (item.getWidth() ==  0 ? 1 : item.getWidth());
										}
										else
										{
											final int[] oldPositions = xPositions;
											xPositions = new int[oldPositions.length + 8];
											System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
								
											xPositions[oldPositions.length + 0] = item.getStartPoint().x + 1;
											xPositions[oldPositions.length + 1] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 2] = item.getStartPoint().x;
											xPositions[oldPositions.length + 3] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 4] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											xPositions[oldPositions.length + 5] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 6] = item.getStartPoint().x + 1;
											xPositions[oldPositions.length + 7] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
										}
									
									} 
									else if(form.pageNo == 26 || !item.getType().equals("CIRCLE"))
									{
										// Other item types add their left and right edges. Circles
										// are skipped except on page 26, where rectangles also
										// take this two-value path.
										final int[] oldPositions = xPositions;
										xPositions = new int[oldPositions.length + 2];
										System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
									
										
										xPositions[oldPositions.length + 0] = item.getStartPoint().x;
										xPositions[oldPositions.length + 1] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
									}
								}
							}
						}

						for(int k = 0; k < band.elementCount(); k++)
						{
							// a component without columns answers null (ReportComponent's default)
							final int[] collected = band.getElement(k).collectXPositions(form, loop, 0, xPositions);
							if (collected != null) xPositions = collected;
						}
					}
					else
					{
						final ReportPage page = band.getGroup(j-1);
						
						if(band.getName().equals("MP") && (form.pageNo == 10 || form.pageNo == 11 || form.pageNo == 14 || form.pageNo == 16 || form.pageNo == 28 || form.pageNo == 31 ))
						{
							
						}
						else
						{
		                    
		                    for(int k = 0; k < page.itemCount(); k++)
							{
								final ReportItem item = page.getItem(k);
								final boolean isLine = (item.getType().equals("LINE") && !viewer.excelExportLineItem);
								
								if(isLine == false)
								{
									if(form.pageNo != 26 && item.getType().equals("RECTANGLE"))
									{
									
										if((item.getEdgeType() == 1) && (item.getEdgeWidth() > 0))
										{
											final int[] oldPositions = xPositions;
											xPositions = new int[oldPositions.length + 2];
											System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
												
											xPositions[oldPositions.length + 0] = item.getStartPoint().x;
											xPositions[oldPositions.length + 1] = item.getStartPoint().x + (item.getWidth() ==  0 ? 1 : item.getWidth());
										}
										else
										{
											final int[] oldPositions = xPositions;
											xPositions = new int[oldPositions.length + 8];
											System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
								
											xPositions[oldPositions.length + 0] = item.getStartPoint().x + 1;
											xPositions[oldPositions.length + 1] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 2] = item.getStartPoint().x;
											xPositions[oldPositions.length + 3] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 4] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											xPositions[oldPositions.length + 5] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 6] = item.getStartPoint().x + 1;
											xPositions[oldPositions.length + 7] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
										}
									
									} 
									else if(form.pageNo == 26 || !item.getType().equals("CIRCLE"))
									{
										final int[] oldPositions = xPositions;
										xPositions = new int[oldPositions.length + 2];
										System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
									
										
										xPositions[oldPositions.length + 0] = item.getStartPoint().x;
										xPositions[oldPositions.length + 1] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
									}
								}
							}
						}

						for(int k = 0; k < page.elementCount(); k++)
						{
							// a component without columns answers null (ReportComponent's default)
							final int[] collected = page.getElement(k).collectXPositions(form, loop, 0, xPositions);
							if (collected != null) xPositions = collected;
						}
					}
				}
	
			}
		}
		else
		{
			final int bIndex = 0;
			final int bSize = getBandCount();

			ReportBand band = null;
			for(int bCnt = bIndex; bCnt < bSize; bCnt++)
			{
				band = getBand(bCnt);
				final int groupCnt = band.groupCount();
				
				final int layer = loop - 1;
				// Bands without groups take part only in the own-content layer.
				if(layer <= 0 || groupCnt != 0)
				{
					 
					if(layer == 0) 
					{ 
						if(band.getName().equals("MP") && (form.pageNo == 28  || form.pageNo == 10 || form.pageNo == 11 || form.pageNo == 14 || form.pageNo == 16 || form.pageNo == 31 ))
						{
							
						}
						else
						{
		                    

		                    for(int k = 0; k < band.itemCount(); k++)
							{
								final ReportItem item = band.getItem(k);
								
								final boolean isLine = (item.getType().equals("LINE") && !viewer.excelExportLineItem);
								
								// In this layer items must also report getIsPrint; the group layer
								// below does not test it.
								if(item.getIsPrint() && !isLine)
								{
									if(form.pageNo != 26 && item.getType().equals("RECTANGLE"))
									{
									
										if((item.getEdgeType() == 1) && (item.getEdgeWidth() > 0))
										{
											final int[] oldPositions = xPositions;
											xPositions = new int[oldPositions.length + 2];
											System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
												
											xPositions[oldPositions.length + 0] = item.getStartPoint().x;
											xPositions[oldPositions.length + 1] = item.getStartPoint().x + (item.getWidth() ==  0 ? 1 : item.getWidth());
										}
										else
										{
											final int[] oldPositions = xPositions;
											xPositions = new int[oldPositions.length + 8];
											System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
								
											xPositions[oldPositions.length + 0] = item.getStartPoint().x + 1;
											xPositions[oldPositions.length + 1] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 2] = item.getStartPoint().x;
											xPositions[oldPositions.length + 3] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 4] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											xPositions[oldPositions.length + 5] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 6] = item.getStartPoint().x + 1;
											xPositions[oldPositions.length + 7] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
										}
									
									} 
									else if(form.pageNo == 26 || !item.getType().equals("CIRCLE"))
									{
										final int[] oldPositions = xPositions;
										xPositions = new int[oldPositions.length + 2];
										System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
									
										
										xPositions[oldPositions.length + 0] = item.getStartPoint().x;
										xPositions[oldPositions.length + 1] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
									}
								}
							}
						}
	
						for(int k = 0; k < band.elementCount(); k++)
						{
							ReportComponent component = band.getElement(k);
							// TABLE elements are left out on the listed page numbers, whatever
							// band they are in; other elements are always asked.
							if(!component.getComponentType().equals("TABLE") || (form.pageNo != 10 && form.pageNo != 11 && form.pageNo != 14 && form.pageNo != 16 && form.pageNo != 28 && form.pageNo != 31))
							{
								// a component without columns answers null (ReportComponent's default)
								final int[] collected = component.collectXPositions(form, loop, 0, xPositions);
								if (collected != null) xPositions = collected;
							}
						}
					}
					else
					{
						// Reads group loop-2; for example, loop 3 reads group 1, so the band must
						// have that many groups.
						final ReportPage page = band.getGroup(layer - 1);
						
						for(int k = 0; k < page.itemCount(); k++)
						{
							// Here the MP page-number filter is tested for each item rather than
							// once for the band.
							if(!band.getName().equals("MP") || (form.pageNo != 28 && form.pageNo != 10 && form.pageNo != 11 && form.pageNo != 14 && form.pageNo != 16 && form.pageNo != 31))
							{
								final ReportItem item = page.getItem(k);
								final boolean isLine = (item.getType().equals("LINE") && !viewer.excelExportLineItem);
								
								if(isLine == false)
								{
									if(form.pageNo != 26 && item.getType().equals("RECTANGLE"))
									{
									
										if((item.getEdgeType() == 1) && (item.getEdgeWidth() > 0))
										{
											final int[] oldPositions = xPositions;
											xPositions = new int[oldPositions.length + 2];
											System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
												
											xPositions[oldPositions.length + 0] = item.getStartPoint().x;
											xPositions[oldPositions.length + 1] = item.getStartPoint().x + (item.getWidth() ==  0 ? 1 : item.getWidth());
										}
										else
										{
											final int[] oldPositions = xPositions;
											xPositions = new int[oldPositions.length + 8];
											System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
								
											xPositions[oldPositions.length + 0] = item.getStartPoint().x + 1;
											xPositions[oldPositions.length + 1] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 2] = item.getStartPoint().x;
											xPositions[oldPositions.length + 3] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 4] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											xPositions[oldPositions.length + 5] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
											
											xPositions[oldPositions.length + 6] = item.getStartPoint().x + 1;
											xPositions[oldPositions.length + 7] = item.getStartPoint().x + 1 + (item.getWidth() == 0 ? 1 : item.getWidth());
										}
									
									} 
									else if(form.pageNo == 26 || !item.getType().equals("CIRCLE"))
									{
										final int[] oldPositions = xPositions;
										xPositions = new int[oldPositions.length + 2];
										System.arraycopy(oldPositions, 0, xPositions, 0, oldPositions.length);
									
										
										xPositions[oldPositions.length + 0] = item.getStartPoint().x;
										xPositions[oldPositions.length + 1] = item.getStartPoint().x + (item.getWidth() == 0 ? 1 : item.getWidth());
									}
								}
							}
						}
	
						for(int k = 0; k < page.elementCount(); k++)
						{
							final ReportComponent component = page.getElement(k);
							// a component without columns answers null (ReportComponent's default)
							final int[] collected = component.collectXPositions(form, loop, 0, xPositions);
							if (collected != null) xPositions = collected;
						
						}
					}
				}
			}
		}
		// The result may be a larger copy rather than the array that was passed in.
		return xPositions;
	}

	/**
	 * 모든 밴드와 그룹에 속한 컴포넌트에 같은 값을 설정한다.
	 * @param bandIndex - 설정할 값
	 */
	public final void setBandOffsets(int bandIndex)
	{
		ReportBand band;	
		
		// Items are not touched. Only the elements in each band's list and in its groups' lists
		// get setExtent(bandIndex).
		for(int i = 0; i < bands.size(); i++)
		{		
			band = (ReportBand)bands.get(i);
			
			Vector elements = band.getElements();
			ReportComponent item;
			for(int k = 0 ; k < elements.size() ; k++)
			{
				item = (ReportComponent)elements.get(k);	
				item.setExtent(bandIndex);
			}
			
			Vector groups = band.getGroups();
			ReportPage reportPage;
			for(int k = 0 ; k < groups.size() ; k++)
			{
				reportPage = (ReportPage)groups.get(k);
				
				Vector groupsElements = reportPage.getElements();
				for(int elementIndex = 0 ; elementIndex < groupsElements.size() ; elementIndex++)
				{
					item = (ReportComponent)groupsElements.get(elementIndex);
					item.setExtent(bandIndex);
				}
			}
		}
	}

	/** 검사 예외를 선언 없이 그대로 다시 던진다. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		// The cast to T does no check because T is erased, so any Throwable, checked ones
		// included, is thrown as is, and the method never returns normally. Its RuntimeException
		// return type lets callers write throw sneakyThrow(t).
		throw (T)thrown;
	}
}
