package app.collection;

import app.dom.HtmlElement;

import java.util.ArrayList;

/**
 * The child elements of an HtmlElement, in document order.
 */
public class ElementList extends ArrayList<HtmlElement> {
}
