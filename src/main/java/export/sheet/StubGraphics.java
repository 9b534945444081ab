package export.sheet;

/**
 * The graphics SheetGraphics.create() hands out: a sheet graphics on no sheet, so what is drawn
 * on it is dropped, as SheetGraphics' own drawing calls are.
 */
class StubGraphics extends SheetGraphics {
}
