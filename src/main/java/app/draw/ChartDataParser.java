package app.draw;

import com.quadebex.common.util.SortUtils;

import java.util.Hashtable;
import java.util.Vector;

public class ChartDataParser
{
  private String[]   rowLabels;
  private String[]   columnLabels;
  private String[]   pageLabels;
  /**
   * Indexed as [page][column][row]. It is null until a parse method runs on non-empty
   * input.
   */
  private String[][][] cells;
  /**
   * Only parseBubbles sets this. The other parse methods leave notes from an earlier call in
   * place.
   */
  private String[][][] notes = null;

  /**
   * These must stay final with constant initializers so the switch statements can use them as case
   * labels.
   */
  final int SUM = 0;
  final int AVG = 1;
  final int MIN = 2;
  final int MAX = 3;
  final int COUNT = 4;

  /**
   * Maps the aggregation method name to the internal integer representation.
   * Unknown names map to SUM.
   */
  private int aggregationCode ( String type )
  {
    // Matching ignores case. A null type throws NullPointerException at the first comparison.
    int code = 0;

    if ( type.equalsIgnoreCase ("Sum") )
    {
      code = SUM;
    }
    else if ( type.equalsIgnoreCase ("Avg") )
    {
      code = AVG;
    }
    else if ( type.equalsIgnoreCase ("Min") )
    {
      code = MIN;
    }
    else if ( type.equalsIgnoreCase ("Max") )
    {
      code = MAX;
    }
    else if ( type.equalsIgnoreCase ("Count") )
    {
      code = COUNT;
    }

    return code;
  }

  /**
   * Creates a two-dimensional table from a one dimensional input table. <br>
   * Note: column set of input table needs to be in the order of row labels, column labels,
   *       cell data, and page labels
   */
  public final void parseByColumn ( Vector value, int sortx, int sorty )
  {
    // Default aggreation rule is "SUM"
    parseRows ( value, sortx, sorty, "Sum" );
  }

  /**
   * Pivot table in the cube can have five modes: sum, avg, min, max and count.
   */
  public final void parseRows ( Vector value, int sortx, int sorty, String aggreationMode )
  {
    int amode = aggregationCode ( aggreationMode );

    // Enable sorting if required
    Vector sortingRows = null;
    Vector sortingCols = null;

    boolean sortingRowsEnabled = false;
    boolean sortingColsEnabled = false;

    // 1 sorts rows ascending and 2 sorts them descending. Any other value keeps the order in which
    // keys first appear.
    if ( sortx == 1 || sortx == 2 )
    {
      sortingRowsEnabled = true;
    }
    if ( sorty == 1 || sorty == 2 )
    {
      sortingColsEnabled = true;
    }

    // Instantiate collection of sorting nodes if enabled
    if ( sortingRowsEnabled )
    {
      sortingRows = new Vector();
    }
    if ( sortingColsEnabled )
    {
      sortingCols = new Vector();
    }
    // Check pre-condition
    if ( value.size () > 0 )
    {
      Hashtable rowz = new Hashtable ();
      Hashtable colz = new Hashtable ();
      Hashtable pagez = new Hashtable ();

      int rmax = 0;
      int cmax = 0;
      int pmax = 0;

      for ( int t = 0; t < value.size (); t++ )
      {
        String[] rec = (String[]) value.elementAt ( t );

        // Check on composite row 'key' existence ...
        if ( !rowz.containsKey (rec[0]) )
        {
          // ... if not, then add to hash table
          rowz.put ( rec[0], Integer.toString (rmax++) );

          // Cache rows to enable further sorting
          if ( sortingRowsEnabled )
          {
            sortingRows.add(rec[0]);
          }
        }
        // Check on column 'key' existence ...
        if ( !colz.containsKey (rec[1]) )
        {
          colz.put ( rec[1], Integer.toString (cmax++) );

          if ( sortingColsEnabled )
          {
            // Cache columns to enable further sorting
            sortingCols.add(rec[1]);
          }
        }

        // Check on page label existence ...
        if ( !pagez.containsKey (rec[3]) )
        {
          // ... if not, then add to hash table
          pagez.put ( rec[3], Integer.toString (pmax++) );
        }
      }

      // Sort row keys if necessary
      String sortCriteria = "ASC";
      String rowSortingType = null;

      if ( sortingRowsEnabled )
      {
        if ( sortx == 2 )
        {
          sortCriteria = "DESC";
        }
        // The rebuilt map reads indices 0 to rmax-1 of the sorted list, so that list must hold
        // every distinct row key once. Labels then land in sorted order rather than first-seen
        // order.
        sortingRows = SortUtils.sortDistinct ( sortingRows, sortCriteria );
        
        rowz.clear();
        for ( int r = 0 ; r < rmax ; r ++ )
        {
          rowz.put ( sortingRows.get(r), Integer.toString(r) );
        }
      }
      // Sort column keys if necessary
      sortCriteria = "ASC";
      String columnSortingType = null;

      if ( sortingColsEnabled )
      {
        if ( sorty == 2 )
        {
          sortCriteria = "DESC";
        }
        // As with rows, the sorted list must hold each of the cmax distinct column keys once.
        sortingCols = SortUtils.sortDistinct ( sortingCols, sortCriteria );
        
        colz.clear();
        for ( int c = 0 ; c < cmax ; c ++ )
        {
          colz.put ( sortingCols.get(c), Integer.toString(c) );
        }
      }

      // Table initialization ...
      rowLabels = new String[rmax];
      columnLabels = new String[cmax];
      pageLabels = new String[pmax];
      // Sized by the number of distinct pages, columns and rows found in the first pass.
      cells = new String[pmax][cmax][rmax];

      String[][][] workspace = new String[pmax][cmax][rmax];
      String[][][] wsforavg = null;
      // Per-cell counts for AVG
      if (amode == AVG)
        wsforavg = new String[1][cmax][rmax];
      // Iterate input table ...
      for ( int t = 0; t < value.size (); t++ )
      {
        String[] rec = (String[]) value.elementAt ( t );

        // assign page, column and row index thru hash table ...
        int pind = Integer.parseInt ( (String) rowz.get ( rec[0] ) );
        int cind = Integer.parseInt ( (String) colz.get ( rec[1] ) );
        int rind = Integer.parseInt ( (String) pagez.get ( rec[3] ) );

        rowLabels[pind] = rec[0];
        columnLabels[cind] = rec[1];
        pageLabels[rind] = rec[3];

        // Assign cell data according to the specified aggregation rule
        if ( workspace[0][cind][pind] != null )
        {
          try
          {
            switch ( amode )
            {
              case SUM:
                cells[0][cind][pind] = Double.toString ( DecimalMath.sum ( workspace[0][cind][pind], rec[2] ) );
                break;
              case AVG:
                // cells holds the running sum until the averaging pass, and wsforavg holds how
                // many records went into it. For "2", "4" and "9" in one cell, the sum is 15 and
                // the count 3, giving 5 after the division below.
                cells[0][cind][pind] = Double.toString ( DecimalMath.sum ( workspace[0][cind][pind], rec[2] ) );

                wsforavg[0][cind][pind] = Double.toString ( DecimalMath.sum ( wsforavg[0][cind][pind], "1" ) );
                break;
              case MIN:
                cells[0][cind][pind] = Double.toString ( DecimalMath.min ( workspace[0][cind][pind], rec[2] ) );
                break;
              case MAX:
                cells[0][cind][pind] = Double.toString ( DecimalMath.max ( workspace[0][cind][pind], rec[2] ) );
                break;
              case COUNT:
                // This counts records per cell, whatever rec[2] holds.
                cells[0][cind][pind] = Double.toString ( DecimalMath.sum ( workspace[0][cind][pind], "1" ) );
                break;
            }
          }
          catch ( Exception e )
          {
            // If the arithmetic throws, the cell keeps its earlier value and this record is left
            // out of it. For AVG the count is not raised either, because the sum fails before the
            // count line runs.
            cells[0][cind][pind] = workspace[0][cind][pind];
          }
        }
        else
          // Put 1 for "COUNT"
          if ( amode == COUNT )
          {
            cells[0][cind][pind] = "1";
          }
          else
            if ( amode == AVG )
            {
              cells[0][cind][pind] = rec[2];
              wsforavg[0][cind][pind] = "1";
            }
            else
            {
              cells[0][cind][pind] = rec[2];
            }

        // Put the value to the working space
        workspace[0][cind][pind] = cells[0][cind][pind];
      }

      // Record average
      if (amode == AVG)
      {
        for ( int c = 0; c < colz.size(); c++) {
          for ( int r = 0; r < rowz.size(); r++) {
            // Cells that no record reached stay null and are skipped. At this point colz and rowz
            // hold exactly cmax and rmax keys.
            if (cells[0][c][r] != null)
              cells[0][c][r] = Double.toString ( DecimalMath.divide ( cells[0][c][r], wsforavg[0][c][r], 7) );
          }
        }
      }
    }
  }

  /**
   * Builds the table without aggregation; a record whose cell is already filled
   * moves on to the next free row.
   */
  public final void parseDistribution ( Vector value, int sortx, int sorty )
  {
    // Enable sorting if required
    Vector sortingRows = null;
    Vector sortingCols = null;

    boolean sortingRowsEnabled = false;
    boolean sortingColsEnabled = false;

    if ( sortx == 1 || sortx == 2 )
    {
      sortingRowsEnabled = true;
    }
    if ( sorty == 1 || sorty == 2 )
    {
      sortingColsEnabled = true;
    }

    // Instantiate collection of sorting nodes if enabled
    if ( sortingRowsEnabled )
    {
      sortingRows = new Vector();
    }
    if ( sortingColsEnabled )
    {
      sortingCols = new Vector();
    }
    // Check pre-condition
    if ( value.size () > 0 )
    {
      Hashtable rowz = new Hashtable ();
      Hashtable colz = new Hashtable ();
      Hashtable pagez = new Hashtable ();

      int rmax = 0;
      int cmax = 0;
      int pmax = 0;

      for ( int t = 0; t < value.size (); t++ )
      {
        String[] rec = (String[]) value.elementAt ( t );

        // Check on composite row 'key' existence ...
        if ( !rowz.containsKey (rec[0]) )
        {
          // ... if not, then add to hash table
          rowz.put ( rec[0], Integer.toString (rmax) );

          // Cache rows to enable further sorting
          if ( sortingRowsEnabled )
          {
            sortingRows.add(rec[0]);
          }
        }
        // This counts once per record, not once per distinct key. The row arrays therefore get one
        // slot per input record, while each key keeps the index from its first occurrence.
        rmax++;

        // Check on column 'key' existence ...
        if ( !colz.containsKey (rec[1]) )
        {
          colz.put ( rec[1], Integer.toString (cmax) );
          if ( sortingColsEnabled )
          {
            // Cache columns to enable further sorting
            sortingCols.add(rec[1]);
          }
          cmax ++;
        }

        // Check on page label existence ...
        if ( !pagez.containsKey (rec[3]) )
        {
          // ... if not, then add to hash table
          pagez.put ( rec[3], Integer.toString (pmax) );
          pmax++;
        }
      }

      // Sort row keys if necessary
      String sortCriteria = "ASC";
      String rowSortingType = null;

      if ( sortingRowsEnabled )
      {
        if ( sortx == 2 )
        {
          sortCriteria = "DESC";
        }
        sortingRows = SortUtils.sortDistinct ( sortingRows, sortCriteria );
        
        rowz.clear();
        // sortingRows holds each key once, while rmax counts every record.
        // Each key starts after the slots of the keys sorted before it, one slot per record.
        int base = 0;
        for ( int r = 0 ; r < sortingRows.size () ; r ++ )
        {
          rowz.put ( sortingRows.get(r), Integer.toString(base) );
          for ( int t = 0; t < value.size (); t++ )
          {
            if ( sortingRows.get(r).equals ( ((String[]) value.elementAt ( t ))[0] ) )
              base++;
          }
        }
      }
      // Sort column keys if necessary
      sortCriteria = "ASC";
      String columnSortingType = null;

      if ( sortingColsEnabled )
      {
        if ( sorty == 2 )
        {
          sortCriteria = "DESC";
        }
        sortingCols = SortUtils.sortDistinct ( sortingCols, sortCriteria );
        
        colz.clear();
        for ( int c = 0 ; c < cmax ; c ++ )
        {
          colz.put ( sortingCols.get(c), Integer.toString(c) );
        }
      }

      // Table initialization ...
      rowLabels = new String[rmax];
      columnLabels = new String[cmax];
      pageLabels = new String[pmax];
      cells = new String[pmax][cmax][rmax];

      // Iterate input table ...
      for ( int t = 0; t < value.size (); t++ )
      {
        String[] rec = (String[]) value.elementAt ( t );

        // assign page, column and row index thru hash table ...
        int pind = Integer.parseInt ( (String) rowz.get ( rec[0] ) );
        int cind = Integer.parseInt ( (String) colz.get ( rec[1] ) );
        int rind = Integer.parseInt ( (String) pagez.get ( rec[3] ) );

        rowLabels[pind] = rec[0];
        columnLabels[cind] = rec[1];
        pageLabels[rind] = rec[3];

        // An empty string counts as a free cell, the same as null.
        if ( cells[0][cind][pind] != null && !cells[0][cind][pind].equals ("") )
        {
          // The slot at pind always has a label by now, since it was set just above, so the scan
          // moves at least one row down to the first row with no label yet. Because rmax counts
          // every record, there is one spare row for each repeated record.
          while ( rowLabels[pind] != null )
            pind++;
          rowLabels[pind] = rec[0];
          cells[0][cind][pind] = rec[2];
        }
        else
        {
          cells[0][cind][pind] = rec[2];
        }

      }
    }
  }

  /**
   * Creates a 3D cube that consists of multiple 2D pivot tables. <br>
   * Note: column set of input table needs to be in order of row labels, column labels, <br>
   * cell data, and page labels
   */
  public final void parse ( Vector value, int sortx, int sorty, String aggreationMode )
  {
    int amode = aggregationCode ( aggreationMode );

    // Enable sorting if required
    Vector sortingRows = null;
    Vector sortingCols = null;

    boolean sortingRowsEnabled = false;
    boolean sortingColsEnabled = false;

    if ( sortx == 1 || sortx == 2 )
    {
      sortingRowsEnabled = true;
    }
    if ( sorty == 1 || sorty == 2 )
    {
      sortingColsEnabled = true;
    }

    // Instantiate collection of sorting nodes if enabled
    if ( sortingRowsEnabled )
    {
      sortingRows = new Vector();
    }
    if ( sortingColsEnabled )
    {
      sortingCols = new Vector();
    }
    // Check pre-condition
    if ( value.size () > 0 )
    {
      Hashtable rowz = new Hashtable ();
      Hashtable colz = new Hashtable ();
      Hashtable pagez = new Hashtable ();

      int rmax = 0; // current row id
      int cmax = 0; // current column id
      int pmax = 0;   // current page id

      for ( int t = 0; t < value.size (); t++ )
      {
        String[] rec = (String[]) value.elementAt ( t );

        // Check on composite row 'key' existence ...
        if ( !rowz.containsKey (rec[0]) )
        {
          // ... if not, then add to hash table
          rowz.put ( rec[0], Integer.toString (rmax++) );

          // Cache rows to enable further sorting
          if ( sortingRowsEnabled )
          {
            sortingRows.add(rec[0]);
          }
        }
        // Check on column 'key' existence ...
        if ( !colz.containsKey (rec[1]) )
        {
          colz.put ( rec[1], Integer.toString (cmax++) );

          if ( sortingColsEnabled )
          {
            // Cache columns to enable further sorting
            sortingCols.add(rec[1]);
          }
        }
        
       // Check on page label existence ...
        if ( !pagez.containsKey (rec[3]) )
        {
          // ... if not, then add to hash table
          pagez.put ( rec[3], Integer.toString (pmax++) );
        }
      }

      // Sort row keys if necessary
      String sortCriteria = "ASC";
      String rowSortingType = null;

      if ( sortingRowsEnabled )
      {
        if ( sortx == 2 )
        {
          sortCriteria = "DESC";
        }
        sortingRows = SortUtils.sortDistinct ( sortingRows, sortCriteria );
        rowz.clear();
        for ( int r = 0 ; r < rmax ; r ++ )
        {
          rowz.put ( sortingRows.get(r), Integer.toString(r) );
        }
      }
      // Sort column keys if necessary
      sortCriteria = "ASC";
      String columnSortingType = null;

      if ( sortingColsEnabled )
      {
        if ( sorty == 2 )
        {
          sortCriteria = "DESC";
        }
        sortingCols = SortUtils.sortDistinct ( sortingCols, sortCriteria );
        colz.clear();
        for ( int c = 0 ; c < cmax ; c ++ )
        {
          colz.put ( sortingCols.get(c), Integer.toString(c) );
        }
      }
      // Table initialization ...
      rowLabels = new String[rmax];
      columnLabels = new String[cmax];
      pageLabels = new String[pmax];

      cells = new String[pmax][cmax][rmax];

      String[][][] workspace = new String[pmax][cmax][rmax];
      String[][][] wsforavg = null;
      // Per-cell counts for AVG
      if (amode == AVG)
        wsforavg = new String[pmax][cmax][rmax];
      // Iterate input table ...
      for ( int t = 0; t < value.size (); t++ )
      {
        String[] rec = (String[]) value.elementAt ( t );

        // assign page, column and row index thru hash table ...
        int pind = Integer.parseInt ( (String) rowz.get ( rec[0] ) );
        int cind = Integer.parseInt ( (String) colz.get ( rec[1] ) );
        int rind = Integer.parseInt ( (String) pagez.get ( rec[3] ) );

        rowLabels[pind] = rec[0];
        columnLabels[cind] = rec[1];
        pageLabels[rind] = rec[3];

        // Assign cell data according to the specified aggregation rule
        if ( workspace[rind][cind][pind] != null )
        {
          try
          {
            switch ( amode )
            {
              case SUM:
                cells[rind][cind][pind] = Double.toString ( DecimalMath.sum ( workspace[rind][cind][pind], rec[2] ) );
                break;
              case AVG:
                cells[rind][cind][pind] = Double.toString ( DecimalMath.sum ( workspace[rind][cind][pind], rec[2] ) );
                wsforavg[rind][cind][pind] = Double.toString ( DecimalMath.sum ( wsforavg[rind][cind][pind], "1" ) );
                break;
              case MIN:
                cells[rind][cind][pind] = Double.toString ( DecimalMath.min ( workspace[rind][cind][pind], rec[2] ) );
                break;
              case MAX:
                cells[rind][cind][pind] = Double.toString ( DecimalMath.max ( workspace[rind][cind][pind], rec[2] ) );
                break;
              case COUNT:
                cells[rind][cind][pind] = Double.toString ( DecimalMath.sum ( workspace[rind][cind][pind], "1" ) );
                break;
            }
          }
          catch ( Exception e )
          {
            cells[rind][cind][pind] = workspace[rind][cind][pind];
          }
        }
        else
          // Put 1 for "COUNT"
          if ( amode == COUNT )
          {
            cells[rind][cind][pind] = "1";
          }
          else
            if ( amode == AVG )
            {
              cells[rind][cind][pind] = rec[2];
              wsforavg[rind][cind][pind] = "1";
            }
            else
            {
              cells[rind][cind][pind] = rec[2];
            }
        // Put the value to the working space
        workspace[rind][cind][pind] = cells[rind][cind][pind];
      }

      // Record average
      if (amode == AVG)
        for (int rind = 0; rind < pagez.size(); rind++){
          for ( int cind = 0; cind < colz.size(); cind++) {
            for ( int pind = 0; pind < rowz.size(); pind++) {
              if (cells[rind][cind][pind] != null)
                cells[rind][cind][pind] = Double.toString ( DecimalMath.divide ( cells[rind][cind][pind], wsforavg[rind][cind][pind], 7) );
            }
          }
        }
    }
  }

  // Builds a single-page table whose columns are the record fields after the row label
  public final void parseWithColumns ( Vector value, String[] columnz, int sortx, int sorty, String aggreationMode )
  {
    int amode = aggregationCode ( aggreationMode );

    // Enable sorting if required
    Vector sortingRows = null;

    boolean sortingRowsEnabled = false;

    if ( sortx == 1 || sortx == 2 )
    {
      sortingRowsEnabled = true;
    }

    // Instantiate collection of sorting nodes if enabled
    if ( sortingRowsEnabled )
    {
      sortingRows = new Vector();
    }

    // Check pre-condition
    if ( value.size () > 0 )
    {
      Hashtable rowz = new Hashtable ();

      int rmax = 0;
      // The column count comes from the first record: {"r","10","20","30"} gives 3. Every later
      // record needs at least that many fields after the row label, and any extra fields are
      // ignored.
      int cmax = ((String[])value.elementAt(0)).length - 1;
      int pmax = 1; // one page only

      for ( int t = 0; t < value.size (); t++ )
      {
        String[] rec = (String[]) value.elementAt ( t );

        // Check on composite row 'key' existence ...
        if ( !rowz.containsKey (rec[0]) )
        {
          // ... if not, then add to hash table
          rowz.put ( rec[0], Integer.toString (rmax++) );

          // Cache rows to enable further sorting
          if ( sortingRowsEnabled )
          {
            sortingRows.add(rec[0]);
          }
        }
      }

      // Sort row keys if necessary
      String sortCriteria = "ASC";
      String rowSortingType = null;

      if ( sortingRowsEnabled )
      {
        if ( sortx == 2 )
        {
          sortCriteria = "DESC";
        }
        sortingRows = SortUtils.sortDistinct ( sortingRows, sortCriteria );
        rowz.clear();
        for ( int r = 0 ; r < rmax ; r ++ )
        {
          rowz.put ( sortingRows.get(r), Integer.toString(r) );
        }
      }
      // Table initialization ...
      rowLabels = new String[rmax];
      columnLabels = new String[cmax];
      cells = new String[pmax][cmax][rmax];
      // The caller's array replaces the one allocated just above, so its length has to match cmax
      // for labels and cells to line up.
      columnLabels = columnz;
      // There is only one page here, and its label stays null.
      pageLabels = new String[pmax];

      String[][][] workspace = new String[pmax][cmax][rmax];
      String[][][] wsforavg = null;
      // Per-cell counts for AVG
      if (amode == AVG)
        wsforavg = new String[pmax][cmax][rmax];
      // Iterate input table ...
      for ( int t = 0; t < value.size (); t++ )
      {
        String[] rec = (String[]) value.elementAt ( t );

        // assign page, column and row index thru hash table ...
        int pind = Integer.parseInt ( (String) rowz.get ( rec[0] ) );
        rowLabels[pind] = rec[0];

        for ( int cind = 0; cind < cmax; cind++)
        {
          // Assign cell data according to the specified aggregation rule
          if ( workspace[0][cind][pind] != null )
          {
            try
            {
              switch ( amode )
              {
                case SUM:
                  cells[0][cind][pind] = Double.toString ( DecimalMath.sum ( workspace[0][cind][pind], rec[1+cind] ) );
                  break;
                case AVG:
                  cells[0][cind][pind] = Double.toString ( DecimalMath.sum ( workspace[0][cind][pind], rec[1+cind] ) );
                  wsforavg[0][cind][pind] = Double.toString ( DecimalMath.sum ( wsforavg[0][cind][pind], "1" ) );
                  break;
                case MIN:
                  cells[0][cind][pind] = Double.toString ( DecimalMath.min ( workspace[0][cind][pind], rec[1+cind] ) );
                  break;
                case MAX:
                  cells[0][cind][pind] = Double.toString ( DecimalMath.max ( workspace[0][cind][pind], rec[1+cind] ) );
                  break;
                case COUNT:
                  cells[0][cind][pind] = Double.toString ( DecimalMath.sum ( workspace[0][cind][pind], "1" ) );
                  break;
              }
            }
            catch ( NumberFormatException e )
            {
              // Only NumberFormatException is caught here. Any other exception from the arithmetic
              // leaves the method after the label and cell fields were already replaced.
              cells[0][cind][pind] = workspace[0][cind][pind];
            }
          }
          else
            // Put 1 for "COUNT"
            if ( amode == COUNT )
            {
              cells[0][cind][pind] = "1";
            }
            else
              if ( amode == AVG )
              {
                cells[0][cind][pind] = rec[1+cind];
                wsforavg[0][cind][pind] = "1";
              }
              else
              {
                cells[0][cind][pind] = rec[1+cind];
              }

          // Put the value to the working space
          workspace[0][cind][pind] = cells[0][cind][pind];
        }
      }

      // Record average
      if (amode == AVG)
      {
          for ( int cind = 0; cind < cmax; cind++ )
          {
              for ( int pind = 0; pind < rowz.size(); pind++ )
              {
                if (cells[0][cind][pind] != null)
                  cells[0][cind][pind] = Double.toString ( DecimalMath.divide ( cells[0][cind][pind], wsforavg[0][cind][pind], 7 ) );
              }
          }
      }
    }
  }

  // Loads one row per record without aggregation
  public final void parsePoints(Vector value)
  {
      if (value.size () > 0)
      {
          Hashtable colz = new Hashtable ();
          Hashtable pagez = new Hashtable ();

          int rmax = 0;
          int cmax = 0;
          int pmax = 0;

          // One row per record: the row position is the record's own index t, so repeated row keys
          // stay separate rows.
          int rinx = value.size();

          for ( int t = 0; t < value.size (); t++ )
          {
              String[] rec = (String[]) value.elementAt ( t );

              // Check on column 'key' existence ...
              if ( !colz.containsKey (rec[1]) )
              {
                  colz.put ( rec[1], Integer.toString (cmax++) );
              }

              // Check on page label existence ...
              if ( !pagez.containsKey (rec[3]) )
              {
                  // ... if not, then add to hash table
                  pagez.put ( rec[3], Integer.toString (pmax++) );
              }
          }

          // Table initialization ...
          rowLabels = new String[rinx];
          columnLabels = new String[cmax];
          pageLabels = new String[pmax];

          cells = new String[pmax][cmax][rinx];

          String[][][] workspace = new String[pmax][cmax][rinx];

          for ( int t = 0; t < value.size (); t++ )
          {
              String[] rec = (String[]) value.elementAt ( t );

              // assign page, column and row index thru hash table ...
              int cind = Integer.parseInt ( (String) colz.get ( rec[1] ) );
              int rind = Integer.parseInt ( (String) pagez.get ( rec[3] ) );

              // Actually, record index = rec index
              rowLabels[t] = rec[0];

              columnLabels[cind] = rec[1];
              pageLabels[rind] = rec[3];

              // All values go to page 0, even when several page labels exist.
              cells[0][cind][t] = rec[2];
              workspace[0][cind][t] = cells[0][cind][t];
          }
      }
  }

  // Loads one row per record without aggregation, together with a note per cell
  public final void parseBubbles ( Vector value )
  {
    // Check pre-condition
    if ( value.size () > 0 )
    {
      Hashtable colz = new Hashtable ();
      Hashtable pagez = new Hashtable ();

      int rmax = 0;
      int cmax = 0;
      int pmax = 0;

      int rinx = value.size();

      for ( int t = 0; t < value.size (); t++ )
      {
        String[] rec = (String[]) value.elementAt ( t );

        // Check on column 'key' existence ...
        if ( !colz.containsKey (rec[1]) )
        {
          colz.put ( rec[1], Integer.toString (cmax++) );
        }

        // Check on page label existence ...
        if ( !pagez.containsKey (rec[3]) )
        {
          // ... if not, then add to hash table
          pagez.put ( rec[3], Integer.toString (pmax++) );
        }
      }

      // Table initialization ...
      rowLabels = new String[rinx];
      columnLabels = new String[cmax];
      pageLabels = new String[pmax];

      cells = new String[pmax][cmax][rinx];

      notes = new String[pmax][cmax][rinx];

      for ( int t = 0; t < value.size (); t++ )
      {
        String[] rec = (String[]) value.elementAt ( t );

        // assign page, column and row index thru hash table ...
        int cind = Integer.parseInt ( (String) colz.get ( rec[1] ) );
        int rind = Integer.parseInt ( (String) pagez.get ( rec[3] ) );

        // Actually, record index = rec index
        rowLabels[t] = rec[0];

        columnLabels[cind] = rec[1];
        pageLabels[rind] = rec[3];

        cells[0][cind][t] = rec[2];
        // Each record needs a fifth field, which holds the note for its cell.
        notes[0][cind][t] = rec[4];
      }
    }
  }

  /**
   * The getters return the internal arrays, so changes made by the caller show up in this table.
   */
  public final String[] getLabels ()
  {
    return rowLabels;
  }

  public final String[] getSeriesNames ()
  {
    return columnLabels;
  }

  public final String[] getCategories ()
  {
    return pageLabels;
  }

  public final String[][][] getValues ()
  {
    return cells;
  }

  public final String[][][] getExtraValues()
  {
    return notes;
  }
}
