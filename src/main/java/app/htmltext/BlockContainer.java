/*
 * Lays out an HTML block's child render elements inside a given width and paints them over
 * successive calls, resuming where the previous call stopped at a bottom limit. layout reads
 * alignment, margins and indent from the element and styleMap, and builds children through
 * htmlLayout.buildItemList. It then either keeps them as one line in children, or wraps them into
 * rows with per-row heights and sets children to null. computeSize re-measures widths afterwards.
 * draw and measureHeight must follow layout; they share the resume index kept in borderWidth and
 * the filled, selected and italic flags, which record whether the block, or a row or child inside
 * it, is finished.
 */
package app.htmltext;

import app.dom.HtmlElement;

import com.quadebex.common.util.StrUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A block-level container whose count is used as its width and depth as its height; after layout
 * its content lives in children or in rows, never in both.
 */
class BlockContainer extends RenderElement {
   /**
    * When rows is null, this is the single line that draw lays out from left to right.
    */
   public ArrayList children = new ArrayList();
   /**
    * Lines of content, each an ArrayList of RenderElements; null when all content ended up in a
    * single row.
    */
   ArrayList rows = null;
   /**
    * Height of each row, equal to its tallest item; indexed like rows and filled only when rows is
    * kept.
    */
   int[] rowHeights = null;
   /**
    * True for a row holding any item with bold set; draw moves such a row whole to the next call
    * rather than starting it past the limit.
    */
   boolean[] rowBold = null;
   /**
    * Horizontal alignment code: in draw, 1 centres content in the free width, 2 pushes it right,
    * and other values leave it at the left.
    */
   public int align2 = 0;
   public Color color = null;
   public boolean autoBreak = true;
   /**
    * When true and neither valign nor vertical-align is given, the vertical alignment stays 0
    * without looking at any height.
    */
   public boolean autoHeight = false;
   /**
    * Margins in the units returned by htmlLayout.getSize; set only for p elements or taken over
    * when a nested block is flattened, and subtracted from the layout width.
    */
   public int marginTop = 0;
   public int marginBottom = 0;
   public int marginLeft = 0;
   public int marginRight = 0;
   /**
    * Indent handed to the first child run or block; read only for p elements.
    */
   public int textIndent = 0;
   final HtmlLayout htmlLayout;

   public BlockContainer(HtmlLayout htmlLayout) {
      super(htmlLayout);
      this.htmlLayout = htmlLayout;
   }

   /**
    * Builds and measures the content for the given available width. The steps run in order:
    * alignment and margins are read, children are built and pruned, a lone nested block is
    * flattened, children are grouped and wrapped into rows, and then row heights and the block's
    * own width and height are set. Style values are read after attributes, so a style wins over
    * the matching attribute.
    */
   public final void layout(HtmlElement element, int width) {
      int availableWidth = width;
      // align keeps the full available width; draw subtracts the margins from it to get the width
      // it aligns within.
      this.align = width;
      int vAlign;
      if(StrUtil.isNull(element.getAttribute("valign")) && StrUtil.isNull((String)this.styleMap.get("vertical-align"))) {
         if(this.autoHeight) {
            vAlign = 0;
         } else {
            // Without valign or vertical-align, the vertical alignment is 1 only when a nonzero
            // height is given; a height of "0", or no height at all, leaves it at 0.
            int height = 0;
            if(!StrUtil.isNull(element.getAttribute("height"))) {
               height = (int)Math.ceil(this.htmlLayout.getSize(element.getAttribute("height")));
            }

            if(!StrUtil.isNull((String)this.styleMap.get("height"))) {
               height = (int)Math.ceil(this.htmlLayout.getSize((String)this.styleMap.get("height")));
            }

            if(height == 0) {
               vAlign = 0;
            } else {
               vAlign = 1;
            }
         }
      } else {
         // An explicit value starts from 1 and is replaced by the attribute and then, if present,
         // by the style.
         vAlign = 1;
         if(!StrUtil.isNull(element.getAttribute("valign"))) {
            vAlign = HtmlLayout.verticalAlignOf(this.htmlLayout, element.getAttribute("valign"));
         }

         if(!StrUtil.isNull((String)this.styleMap.get("vertical-align"))) {
            vAlign = HtmlLayout.verticalAlignOf(this.htmlLayout, (String)this.styleMap.get("vertical-align"));
         }
      }

      // Horizontal alignment is parsed with the same verticalAlignOf helper as valign; text-align
      // overrides the align attribute.
      if(!StrUtil.isNull(element.getAttribute("align"))) {
         this.align2 = HtmlLayout.verticalAlignOf(this.htmlLayout, element.getAttribute("align"));
      }

      if(!StrUtil.isNull((String)this.styleMap.get("text-align"))) {
         this.align2 = HtmlLayout.verticalAlignOf(this.htmlLayout, (String)this.styleMap.get("text-align"));
      }

      String value;
      Spacing spacing;
      // Margins and text-indent are read only for p elements; the margin shorthand is applied
      // first, so each side property overrides it.
      if("p".equalsIgnoreCase(element.getTagName())) {
         String margin = "";
         if(!StrUtil.isNull(margin = (String)this.styleMap.get("margin"))) {
            spacing = HtmlLayout.spacingOf(this.htmlLayout, margin);
            this.marginTop = spacing.top;
            this.marginRight = spacing.right;
            this.marginBottom = spacing.bottom;
            this.marginLeft = spacing.left;
         }

         if(!StrUtil.isNull(value = (String)this.styleMap.get("margin-top"))) {
            // A side margin is raised to at least 1, so a margin-top of 0 still yields 1.
            this.marginTop = Math.max(this.htmlLayout.getSize(value), 1);
         }

         if(!StrUtil.isNull(value = (String)this.styleMap.get("margin-right"))) {
            this.marginRight = Math.max(this.htmlLayout.getSize(value), 1);
         }

         if(!StrUtil.isNull(value = (String)this.styleMap.get("margin-bottom"))) {
            this.marginBottom = Math.max(this.htmlLayout.getSize(value), 1);
         }

         if(!StrUtil.isNull(value = (String)this.styleMap.get("margin-left"))) {
            this.marginLeft = Math.max(this.htmlLayout.getSize(value), 1);
         }

         if(!StrUtil.isNull(value = (String)this.styleMap.get("text-indent"))) {
            this.textIndent = this.htmlLayout.getSize(value);
         }
      }

      // A skiprow value of true sets bold on this block, which draw uses to avoid starting the
      // block past a bottom limit.
      if(!StrUtil.isNull(value = (String)this.styleMap.get("skiprow")) && "true".equalsIgnoreCase(value)) {
         this.bold = true;
      }

      // The key is removed before the map is handed to buildItemList, so the items it builds do
      // not receive it.
      this.styleMap.remove("skiprow");
      this.children = this.htmlLayout.buildItemList(false, element, width, this.styleMap, false);
      if(this.children != null) {
         // drop empty nested blocks
         for(int index = this.children.size() - 1; index >= 0; --index) {
            if(this.children.get(index) instanceof BlockContainer) {
               BlockContainer block = (BlockContainer)this.children.get(index);
               // A block with positive depth is kept even when it has no content, so it still
               // takes up vertical space.
               if((block.children == null || block.children.size() == 0) && (block.rows == null || block.rows.size() == 0) && block.depth <= 0) {
                  this.children.remove(index);
               }
            }
         }

         // Only the first child receives the indent: a run through its indent field, a nested
         // block through textIndent.
         if(this.textIndent != 0 && this.children.size() > 0) {
            if(this.children.get(0) instanceof StyledTextRun) {
               StyledTextRun firstRun = (StyledTextRun)this.children.get(0);
               firstRun.indent = this.textIndent;
            } else if(this.children.get(0) instanceof BlockContainer) {
               BlockContainer firstBlock = (BlockContainer)this.children.get(0);
               firstBlock.textIndent = this.textIndent;
            }
         }

         int totalHeight = 0;
         int maxWidth = 0;
         // Counted before flattening, so it stays 1 when the nested block is replaced by its
         // single child below.
         int childCount = this.children == null?0:this.children.size();
         // a single nested block with a single child is flattened into this block
         if(childCount == 1 && this.children.get(0) instanceof BlockContainer) {
            BlockContainer inner = (BlockContainer)this.children.get(0);
            Object spareRef = null;
            // Flattening happens only when the inner block has exactly one child; otherwise the
            // inner block is kept as it is.
            if(inner.children != null && inner.children.size() == 1) {
               RenderElement grandChild = (RenderElement)inner.children.get(0);
               // A positive alignment on the inner block is pushed down to the grandchild, which
               // is about to replace it.
               if(inner.align2 > 0) {
                  if(grandChild instanceof StyledTextRun) {
                     StyledTextRun run = (StyledTextRun)grandChild;
                     run.hAlign = inner.align2;
                  } else if(grandChild instanceof BlockContainer) {
                     BlockContainer block = (BlockContainer)grandChild;
                     block.align2 = inner.align2;
                  }
               }

               // The inner margins move to this block and shrink the grandchild: inner left 10 and
               // right 5 on a grandchild 200 wide add 10 and 5 here and leave it 185 wide.
               if(inner.marginLeft > 0 || inner.marginRight > 0) {
                  this.marginLeft += inner.marginLeft;
                  this.marginRight += inner.marginRight;
                  grandChild.count = grandChild.count - inner.marginLeft - inner.marginRight;
               }

               // Top and bottom margins move the same way and are taken off the grandchild's
               // depth.
               if(inner.marginTop > 0 || inner.marginBottom > 0) {
                  this.marginTop += inner.marginTop;
                  this.marginBottom += inner.marginBottom;
                  grandChild.depth = grandChild.depth - inner.marginTop - inner.marginBottom;
               }

               this.children = new ArrayList();
               this.children.add(grandChild);
            }
         }

         // Computed after flattening, so margins taken over from the inner block also narrow the
         // content.
         int innerWidth = availableWidth - this.marginLeft - this.marginRight;
         if(childCount > 0) {
            // A lone text run takes the whole inner width and is measured for height; it keeps its
            // own horizontal alignment if it has one, else it takes align2. rows stays unset in
            // this case.
            if(childCount == 1 && this.children.get(0) instanceof StyledTextRun) {
               StyledTextRun run = (StyledTextRun)this.children.get(0);
               run.count = innerWidth;
               run.measureHeight2();
               if(run.hAlign == 0) {
                  run.hAlign = this.align2;
               }

               run.vAlign = vAlign;
               if(this.count == 0) {
                  this.count = innerWidth;
               }
            } else {
               // split children into groups: each nested block alone, inline runs together
               ArrayList groups = new ArrayList();
               int spareHeight = 0;
               int spareWidth = 0;
               ArrayList inlineGroup = null;
               if(this.children.size() > 0) {
                  for(int index = 0; index < this.children.size(); ++index) {
                     if(this.children.get(index) instanceof BlockContainer) {
                        if(inlineGroup != null) {
                           groups.add(inlineGroup);
                        }

                        ArrayList blockGroup = new ArrayList();
                        blockGroup.add(this.children.get(index));
                        groups.add(blockGroup);
                        inlineGroup = null;
                     } else {
                        if(inlineGroup == null) {
                           inlineGroup = new ArrayList();
                        }

                        inlineGroup.add(this.children.get(index));
                     }
                  }

                  if(inlineGroup != null) {
                     groups.add(inlineGroup);
                  }
               }

               this.rows = new ArrayList();

               for(int groupIndex = 0; groupIndex < groups.size(); ++groupIndex) {
                  ArrayList group = (ArrayList)groups.get(groupIndex);
                  int size = group.size();
                  int nonTextCount = 0;
                  // isText marks the runs, and groupWidth sums every item's width to decide below
                  // whether the group fits on one line.
                  boolean[] isText = new boolean[size];
                  Object spareGroupRef = null;
                  int groupWidth = 0;

                  for(int index = 0; index < size; ++index) {
                     RenderElement item = (RenderElement)group.get(index);
                     groupWidth += item.count;
                     if(item instanceof StyledTextRun) {
                        isText[index] = true;
                     } else {
                        ++nonTextCount;
                        isText[index] = false;
                     }
                  }

                  boolean merging = false;
                  Object spareLineRef = null;
                  StyledTextRun pending = null;
                  Object spareRunRef = null;
                  // Only groups wider than the inner width are wrapped; for example, widths 60 and
                  // 50 against an inner width of 100 overflow.
                  if(groupWidth > innerWidth) {
                     if(nonTextCount == 0) {
                        // text only: merge all runs into one wrapped run
                        ArrayList line = new ArrayList();
                        StyledTextRun merged = null;

                        for(int index = 0; index < size; ++index) {
                           StyledTextRun next = (StyledTextRun)group.get(index);
                           if(index == 0) {
                              merged = next;
                           } else {
                              merged.mergeRun(next);
                           }
                        }

                        // The merged run is given the full inner width before its height is
                        // measured, and the whole group becomes one row.
                        merged.count = innerWidth;
                        merged.hAlign = this.align2;
                        merged.measureHeight2();
                        line.add(merged);
                        this.rows.add(line);
                     } else {
                        // Mixed groups are filled greedily: lineWidth tracks the width used on the
                        // current line, and consecutive runs collect in pending so they join the
                        // line as one run.
                        ArrayList line = new ArrayList();
                        int lineWidth = 0;

                        for(int index = 0; index < size; ++index) {
                           RenderElement item = (RenderElement)group.get(index);
                           if(!(item instanceof TableBox) && !(item instanceof BorderedBox)) {
                              // An item that overflows the current line starts a new one. For a
                              // non-text item, pending text is flushed first and lineWidth is
                              // reset to 0, so the addition below leaves it at the item's width.
                              if(lineWidth + item.count > innerWidth) {
                                 if(!isText[index]) {
                                    if(pending != null) {
                                       line.add(pending);
                                       pending = null;
                                    }

                                    this.rows.add(line);
                                    line = new ArrayList();
                                    line.add(item);
                                    lineWidth = 0;
                                 } else {
                                    // split the run where it stops fitting; the rest starts the next line
                                    StyledTextRun head = (StyledTextRun)item;
                                    // Example: an inner width of 100 and a line width of 70 leave
                                    // room 30; if findFitIndex returns 4 for the text "hello
                                    // world", the head keeps "hello" and the tail " world" carries
                                    // on.
                                    int room = innerWidth - lineWidth;
                                    String text = head.text;
                                    int splitIndex = head.findFitIndex(room);
                                    StyledTextRun tail = (StyledTextRun)head.clone();
                                    head.text = text.substring(0, splitIndex + 1);
                                    tail.text = text.substring(splitIndex + 1);
                                    // With no pending text, the head closes the line alone;
                                    // otherwise a non-empty head is merged into pending and that
                                    // run closes the line.
                                    if(pending == null) {
                                       line.add(head);
                                       this.rows.add(line);
                                    } else {
                                       if(!"".equals(head.text)) {
                                          pending.mergeRun(head);
                                       }

                                       line.add(pending);
                                       this.rows.add(line);
                                    }

                                    line = new ArrayList();
                                    tail.fitWidth();
                                    // The item's width is added below, leaving the tail's width.
                                    lineWidth = tail.count - item.count;
                                    // The tail becomes pending, so the runs that follow merge into
                                    // it on the new line.
                                    pending = tail;
                                 }
                              } else if(!isText[index]) {
                                 if(pending != null) {
                                    line.add(pending);
                                    pending = null;
                                 }

                                 line.add(item);
                              } else if(pending == null) {
                                 pending = (StyledTextRun)item;
                              } else {
                                 pending.mergeRun((StyledTextRun)item);
                              }

                              // a trailing line feed closes the current line
                              if(pending != null && pending.text != null && pending.text.length() > 1 && pending.text.charAt(pending.text.length() - 1) == '\n') {
                                 // A pending run that ends in a line feed and is longer than the
                                 // line feed alone loses the feed, is re-measured and closes the
                                 // line; lineWidth restarts at 0 and this item's width is not
                                 // added.
                                 pending.text = pending.text.substring(0, pending.text.length() - 1);
                                 pending.measureHeight2();
                                 line.add(pending);
                                 this.rows.add(line);
                                 line = new ArrayList();
                                 pending = null;
                                 lineWidth = 0;
                              } else {
                                 lineWidth += item.count;
                              }
                           } else {
                              // Tables and bordered boxes get a row of their own; the current line
                              // is added first even when it is empty, which gives a row of height
                              // 0.
                              this.rows.add(line);
                              ArrayList boxLine = new ArrayList();
                              boxLine.add(item);
                              this.rows.add(boxLine);
                              lineWidth = 0;
                              line = new ArrayList();
                           }
                        }

                        // Leftover pending text is sized and closes the last line; otherwise an
                        // open line that is not empty is added.
                        if(pending != null) {
                           pending.fitWidth();
                           pending.measureHeight2();
                           line.add(pending);
                           this.rows.add(line);
                        } else if(line != null && line.size() > 0) {
                           this.rows.add(line);
                        }
                     }
                  } else {
                     // everything fits: adjacent runs are merged into one
                     ArrayList line = new ArrayList();

                     for(int index = 0; index < size; ++index) {
                        RenderElement item = (RenderElement)group.get(index);
                        if(isText[index]) {
                           StyledTextRun run = (StyledTextRun)item;
                           // Merging starts only when the next item is also a run, so a lone run
                           // between non-text items is added unchanged; runs with empty text are
                           // skipped while merging.
                           if(!merging && index + 1 < size && isText[index + 1]) {
                              merging = true;
                              pending = run;
                           } else if(merging) {
                              if(!"".equals(run.text)) {
                                 pending.mergeRun(run);
                              }
                           } else {
                              line.add(run);
                           }
                        } else {
                           // A non-text item ends any merge and places the merged run, sized to
                           // its text, ahead of itself.
                           merging = false;
                           if(pending != null) {
                              pending.fitWidth();
                              pending.measureHeight2();
                              line.add(pending);
                              pending = null;
                           }

                           line.add(item);
                        }
                     }

                     if(pending != null) {
                        pending.fitWidth();
                        pending.measureHeight2();
                        line.add(pending);
                     }

                     // A group that fits always gives exactly one row.
                     this.rows.add(line);
                  }
               }

               // A single row is moved back into children and rows is dropped, so draw takes the
               // children path.
               if(this.rows.size() == 1) {
                  this.children = (ArrayList)this.rows.get(0);
                  this.rows = null;
                  if(this.children.size() == 1 && this.children.get(0) instanceof StyledTextRun) {
                     ((RenderElement)this.children.get(0)).count = innerWidth;
                  }

                  // Example: children 40 and 30 wide with an inner width of 100 set count to 70;
                  // the sum is capped at the inner width.
                  if(this.count == 0 && this.children.size() > 0) {
                     int sumWidth = 0;

                     for(int index = 0; index < this.children.size(); ++index) {
                        sumWidth += ((RenderElement)this.children.get(index)).count;
                     }

                     this.count = Math.min(sumWidth, innerWidth);
                  }
               }
            }
         }

         // Each row's height is that of its tallest item; every item other than ImageBox and
         // BorderedBox is then stretched to that height, so the row spans one common height.
         if(this.rows != null) {
            totalHeight = 0;
            maxWidth = 0;
            int spareIndex = 0;
            Object spareRowRef = null;
            this.rowHeights = new int[this.rows.size()];
            this.rowBold = new boolean[this.rows.size()];
            Object spareItemRef = null;

            for(int rowIndex = 0; rowIndex < this.rows.size(); ++rowIndex) {
               ArrayList row = (ArrayList)this.rows.get(rowIndex);
               this.rowBold[rowIndex] = false;
               int rowWidth = 0;

               for(int index = 0; index < row.size(); ++index) {
                  RenderElement item = (RenderElement)row.get(index);
                  if(item instanceof StyledTextRun) {
                     ((StyledTextRun)item).fitWidth();
                  }

                  this.rowHeights[rowIndex] = Math.max(this.rowHeights[rowIndex], item.depth);
                  rowWidth += item.count;
               }

               for(int index = 0; index < row.size(); ++index) {
                  RenderElement item = (RenderElement)row.get(index);
                  if(!(item instanceof ImageBox) && !(item instanceof BorderedBox)) {
                     item.depth = this.rowHeights[rowIndex];
                  }

                  // A row is marked in rowBold when any of its items has bold set.
                  if(item.bold) {
                     this.rowBold[rowIndex] = true;
                  }
               }

               totalHeight += this.rowHeights[rowIndex];
               maxWidth = Math.max(maxWidth, rowWidth);
            }

            // Height and width only grow here. With row heights 12 and 20, depth becomes 32 unless
            // it is already larger; width becomes the widest row, capped at the inner width, plus
            // the margins.
            if(this.depth < totalHeight) {
               this.depth = totalHeight;
            }

            if(this.count < maxWidth) {
               this.count = Math.min(maxWidth, innerWidth) + this.marginLeft + this.marginRight;
            }

            // children is cleared so that draw and measureHeight use the rows.
            this.children = null;
         } else if(this.children != null && this.children.size() > 0) {
            // Single-line content: every child except ImageBox and BorderedBox is stretched to the
            // tallest child, and depth is set to that height, replacing any earlier value.
            int maxHeight = 0;

            for(int index = 0; index < this.children.size(); ++index) {
               maxHeight = Math.max(maxHeight, ((RenderElement)this.children.get(index)).depth);
            }

            for(int index = 0; index < this.children.size(); ++index) {
               if(!(this.children.get(index) instanceof ImageBox) && !(this.children.get(index) instanceof BorderedBox)) {
                  ((RenderElement)this.children.get(index)).depth = maxHeight;
               }
            }

            this.depth = maxHeight;
         }

      }
   }

   /**
    * Re-measures widths bottom-up: runs go through measureWidth and nested blocks recurse, then
    * count is set to the widest single item plus the left and right margins. Within a row the
    * widest item counts, not the row's sum, and any earlier count is replaced.
    */
   public final void computeSize() {
      int spareA = 0;
      int spareB = 0;
      int maxWidth = 0;
      Object spareRef = null;
      if(this.rows != null) {
         Object spareRowRef = null;
         int spareIndex = 0;

         for(int rowIndex = 0; rowIndex < this.rows.size(); ++rowIndex) {
            ArrayList row = (ArrayList)this.rows.get(rowIndex);
            int rowWidth = 0;

            for(int index = 0; index < row.size(); ++index) {
               if(row.get(index) instanceof StyledTextRun) {
                  StyledTextRun run = (StyledTextRun)row.get(index);
                  run.measureWidth();
               } else if(row.get(index) instanceof BlockContainer) {
                  BlockContainer block = (BlockContainer)row.get(index);
                  block.computeSize();
               }

               rowWidth = Math.max(rowWidth, ((RenderElement)row.get(index)).count);
            }

            maxWidth = Math.max(maxWidth, rowWidth);
         }
      } else if(this.children != null && this.children.size() > 0) {
         for(int index = 0; index < this.children.size(); ++index) {
            if(this.children.get(index) instanceof StyledTextRun) {
               StyledTextRun run = (StyledTextRun)this.children.get(index);
               run.measureWidth();
            } else if(this.children.get(index) instanceof BlockContainer) {
               BlockContainer block = (BlockContainer)this.children.get(index);
               block.computeSize();
            }

            maxWidth = Math.max(maxWidth, ((RenderElement)this.children.get(index)).count);
         }
      }

      this.count = maxWidth + this.marginLeft + this.marginRight;
   }

   /**
    * Paints from the stored resume point and returns the lowest y reached. A finished block
    * returns y untouched. A bold block not yet deferred whose depth would pass bottomLimit is
    * deferred whole: italic is set and y returned, so the next call draws it even if it still does
    * not fit. Otherwise filled starts true and is cleared when a child or row stops early, with
    * borderWidth keeping its index for the next call. With paint false, no alignment shift is
    * applied.
    */
   @Override
   public final int draw(Graphics2D g2, int x, int y, int bottomLimit, double scale, boolean paint) {
      if(this.filled) {
         return y;
      } else if(this.bold && !this.italic && y + this.depth > bottomLimit) {
         this.italic = true;
         this.filled = false;
         this.selected = false;
         return y;
      } else {
         int childBottom = 0;
         int spareValue = 0;
         int offsetX = 0;
         int offsetY = 0;
         Object spareRef = null;
         // Content starts after the left margin, and bottom starts below the top margin, so an
         // empty block still reports that margin.
         int drawX = x + offsetX + this.marginLeft;
         int bottom = y + offsetY + this.marginTop;
         int contentWidth = this.align - this.marginLeft - this.marginRight;
         this.filled = true;
         int index;
         if(this.children != null) {
            // Example: a contentWidth of 200 and children 120 wide give a shift of 40 when centred
            // (align2 1) and 80 when right-aligned (align2 2); a total of 0 leaves drawX as it is.
            if(paint && this.align2 > 0) {
               int totalWidth = 0;

               for(int i = 0; i < this.children.size(); ++i) {
                  totalWidth += ((RenderElement)this.children.get(i)).count;
               }

               if(totalWidth != 0 && contentWidth > totalWidth) {
                  if(this.align2 == 1) {
                     drawX += (contentWidth - totalWidth) / 2;
                  } else if(this.align2 == 2) {
                     drawX += contentWidth - totalWidth;
                  }
               }

               if(this.children.size() == 1 && (this.children.get(0) instanceof StyledTextRun || this.children.get(0) instanceof BlockContainer)) {
                  if(this.children.get(0) instanceof StyledTextRun) {
                     StyledTextRun run = (StyledTextRun)this.children.get(0);
                     run.hAlign = this.align2;
                  } else {
                     BlockContainer block = (BlockContainer)this.children.get(0);
                     block.align2 = this.align2;
                  }
               }
            }

            this.selected = false;

            // resume from the first child not yet drawn completely
            for(index = this.borderWidth; index < this.children.size(); ++index) {
               RenderElement child = (RenderElement)this.children.get(index);
               // Children sit side by side: each is drawn at the block's original y, and x
               // advances by the child's width.
               childBottom = child.draw(g2, drawX, y, bottomLimit, scale, paint);
               bottom = Math.max(childBottom, bottom);
               drawX += child.count;
               if(child.filled) {
                  continue;
               }

               if(child.selected) {
                  this.selected = true;
               }

               // The first unfinished child stops the loop; its index is stored so the next call
               // restarts at it, and the children after it are not drawn in this call.
               this.filled = false;
               this.borderWidth = index;
               break;
            }

            // Once everything is drawn, the resume state is reset to the first child.
            if(this.filled) {
               this.borderWidth = 0;
               this.selected = false;
            }

            return bottom;
         } else if(this.rows != null) {
            this.filled = true;
            Object spareRowRef = null;
            int spareIndex = 0;

            for(index = this.borderWidth; index < this.rows.size(); ++index) {
               ArrayList row = (ArrayList)this.rows.get(index);
               // A bold row that would pass bottomLimit is not started; italic is set so that the
               // next call, resuming at this row, draws it even if it still does not fit.
               if(!this.selected && this.rowBold[index] && !this.italic && bottom + this.rowHeights[index] > bottomLimit) {
                  this.filled = false;
                  this.borderWidth = index;
                  this.italic = true;
                  break;
               }

               int rowX = drawX;
               // Each row is aligned within contentWidth on its own, in the same way as the single
               // line above.
               if(paint && this.align2 > 0) {
                  int rowWidth = 0;

                  for(int i = 0; i < row.size(); ++i) {
                     rowWidth += ((RenderElement)row.get(i)).count;
                  }

                  if(contentWidth > rowWidth) {
                     if(this.align2 == 1) {
                        rowX += (contentWidth - rowWidth) / 2;
                     } else if(this.align2 == 2) {
                        rowX += contentWidth - rowWidth;
                     }
                  }
               }

               this.selected = false;
               int rowBottom = 0;

               for(int i = 0; i < row.size(); ++i) {
                  RenderElement item = (RenderElement)row.get(i);
                  // Every item in the row is drawn at the current bottom; an item that reports
                  // selected has stopped partway, so the block stays unfinished and resumes at
                  // this row.
                  childBottom = item.draw(g2, rowX, bottom, bottomLimit, scale, paint);
                  rowBottom = Math.max(childBottom, rowBottom);
                  rowX += item.count;
                  if(item.selected) {
                     this.selected = true;
                     this.filled = false;
                     break;
                  }

                  this.selected = false;
               }

               // The resume index follows the loop, so after a break it names the row to continue
               // from.
               this.borderWidth = index;
               // bottom moves down only when an item returned a positive y, so an empty row adds
               // no height here.
               if(rowBottom > 0) {
                  bottom = rowBottom;
               }

               if(this.selected) {
                  break;
               }

               // Clearing italic after a finished row lets the next bold row be deferred again.
               this.italic = false;
            }
         }

         if(this.filled) {
            this.borderWidth = 0;
            this.selected = false;
         }

         return bottom;
      }
   }

   /**
    * Returns the height still to be drawn from the resume point: 0 when finished, and the full
    * depth for a bold block not yet deferred. For rows, the remaining row heights are summed; if
    * the resumed row stopped partway, its share is the largest remaining height among its
    * unfinished items. Example: row heights 10, 20 and 30, resuming at row 1 with unfinished items
    * needing 8, give 8 + 30 = 38.
    */
   @Override
   public final int measureHeight() {
      if(this.filled) {
         return 0;
      } else if(this.bold && !this.italic) {
         return this.depth;
      } else {
         int height = 0;
         if(this.rows != null) {
            if(!this.selected) {
               for(int index = this.borderWidth; index < this.rowHeights.length; ++index) {
                  height += this.rowHeights[index];
               }
            } else {
               Object spareRef = null;
               ArrayList row = (ArrayList)this.rows.get(this.borderWidth);
               int rowHeight = 0;

               for(int index = 0; index < row.size(); ++index) {
                  RenderElement item = (RenderElement)row.get(index);
                  if(!item.filled) {
                     rowHeight = Math.max(item.measureHeight(), rowHeight);
                  }
               }

               height += rowHeight;
               if(this.borderWidth + 1 < this.rowHeights.length) {
                  for(int index = this.borderWidth + 1; index < this.rowHeights.length; ++index) {
                     height += this.rowHeights[index];
                  }
               }
            }
         } else {
            // Without a partly drawn child, the single line needs its full depth; otherwise the
            // side-by-side children need the largest of their remaining heights, not the sum.
            if(!this.selected) {
               return this.depth;
            }

            for(int index = this.borderWidth; index < this.children.size(); ++index) {
               RenderElement child = (RenderElement)this.children.get(index);
               if(!child.filled) {
                  height = Math.max(child.measureHeight(), height);
               }
            }
         }

         return height;
      }
   }
}
