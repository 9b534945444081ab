package report.component;

import app.report.model.CodeDescription;

import java.util.Vector;

/**
 * Stores the current sort order for the master details
 */
class SortOrder
{

  /**
   * The number of levels we are actually sorting by
   */
  private int count;

  /**
   * The field names not yet covered by a sort item
   */
  private Vector remaining;
  
  /**
   * The sort items defined by the owner
   */
  private Vector originalItems;
  
  /**
   * The vector of sort items
   */
  private Vector sortItems;

  /**
   * The field name represented by this sort order
   */
  private String fieldName;
  
  /**
   * The owning component
   */
  final MasterDataComponent owner;

  /**
   * Used to save out the sort order for a particular section
   */
  public SortOrder(MasterDataComponent owner,String fldName) {
    this.owner = owner;
    this.fieldName = fldName;
    // count holds the section's level count, but getSortCount reports the size of sortItems
    // instead.
    count = owner.getBandByName(fldName).getLevel();
    // The list is cloned so that removing covered fields leaves the section's own field list
    // unchanged.
    remaining = (Vector)owner.getBandByName(fldName).getStyles().clone();
    originalItems = owner.getBandByName(fldName).getAutosizeRules();
    buildSortItems();
  }

  /**
   * Gets the field name
   */
  public final String getFieldName() {
    return fieldName;
  }
  
  
  /**
   * Builds the sort items: the owner's items first, then ascending
   * items for the remaining field names
   */
  public final void buildSortItems() {
    sortItems = new Vector();
    for (int i=0;i<originalItems.size();i++) {
      CodeDescription cd = (CodeDescription)originalItems.elementAt(i);
      sortItems.addElement(cd);
      String fldName = cd.getCode();
      // Fields named by the owner's items get no default entry. remove drops only the first
      // occurrence.
      if (remaining.contains(fldName)) {
        remaining.remove(fldName);
      }
    }
    
    // Remaining holds all those fields where we have not got a sort order
    for (int j=0;j<remaining.size();j++) {
      String code = (String)remaining.elementAt(j);
      // For example, fields [a,b,c] with owner items [b DESC] give [b DESC, a ASC, c ASC].
      CodeDescription cd = new CodeDescription(code,"ASC");
      sortItems.addElement(cd);
    }

  }
  
  /**
   * Gets the sort items
   */
  public final Vector getSortItems() {
    return sortItems;
  }
  
  
  /**
   * Gets the number of levels to sort by
   */
  public final int getSortCount() {
    return sortItems.size();
  }
}
