package app.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class HtmlElementTest {

	@Test
	void unclosedCellsItemsAndParagraphsCloseWhereHtmlClosesThem() {
		HtmlElement body = HtmlElement.parse("<html><body style='color:red'><p>one<p>two\n<table border=1>\n"
				+ " <tr><td width=\"50%\">a<td>b\n <tr><td colspan=2>c</table><ul><li>x<li>y</ul></body></html>");
		assertEquals("color:red", body.getAttribute("STYLE"));
		assertEquals("p,p,table,ul", tags(body));
		assertEquals("two\n", body.getChildren().get(1).getText());
		HtmlElement table = body.getChildren().get(2);
		assertEquals("tr,tr", tags(table));
		assertEquals("td,td", tags(table.getChildren().get(0)));
		assertEquals("50%", table.getElementsByTagName("TD").get(0).getAttribute("width"));
		assertEquals(3, table.getElementsByTagName("td").size());
		assertEquals("li,li", tags(body.getChildren().get(3)));
	}

	@Test
	void textIsDecodedAndHiddenContentLeftOut() {
		HtmlElement body = HtmlElement.parse("<head><title>T</title><style>p{}</style></head>"
				+ "a&nbsp;&lt;b&gt; &#44032;&amp;co<!-- note --><script>x<y</script><br/>z &unknown;");
		assertEquals("#text,br,#text", tags(body));
		assertEquals("a\u00a0<b> \uac00&co", body.getChildren().get(0).getText());
		assertEquals("z &unknown;", body.getChildren().get(2).getText());
		assertNull(body.getChildren().get(1).getAttribute("class"));
	}

	private static String tags(HtmlElement e) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < e.getChildren().size(); i++)
			sb.append(i > 0 ? "," : "").append(e.getChildren().get(i).getTagName());
		return sb.toString();
	}
}
