/*
 * Wraps one JAXP Transformer that is compiled from a JDOM stylesheet and applied to JDOM input,
 * returning the output as a new JDOM Document. Instances come only from fromSource or
 * fromDocument, and every later transform call reuses the same compiled Transformer.
 */
package encoding;

import org.jdom.Document;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;

import java.util.Enumeration;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

/**
 * <p>Description: XSL Transformer Wrapper</p>
 */

public class XslTransformer {

    private Transformer transformer = null;

    private XslTransformer( final JDOMSource XSLsource )
    throws TransformerConfigurationException {
        if( XSLsource == null ) throw new NullPointerException( "XSL Source is Null." );
        // The stylesheet is compiled once here, so any syntax error shows up as
        // TransformerConfigurationException at creation.
        this.transformer = TransformerFactory.newInstance(
            ).newTransformer( XSLsource );
    }

    public static final XslTransformer fromSource(
        final JDOMSource source ) throws TransformerConfigurationException {
        return new XslTransformer( source );
    }

    public static final XslTransformer fromDocument(
        final Document document ) throws TransformerConfigurationException
    {
        return fromSource( new JDOMSource( document ) );
    }

    public final Document transform(
        final JDOMSource XMLSource,
        final Properties properties ) throws TransformerException
    {
        final JDOMResult xsltResult = new JDOMResult(  );
        // Each property becomes an XSL parameter of the same name. JAXP keeps parameters set on a
        // Transformer, so values from an earlier call remain unless overwritten.
        if( properties != null ) {
            final Enumeration names = properties.propertyNames(  );
            while( names.hasMoreElements(  ) ) {
                final String key = (String) names.nextElement(  );
                final String value = properties.getProperty( key );
                this.transformer.setParameter( key, value );
            }
        }
        this.transformer.transform( XMLSource, xsltResult );
        return xsltResult.getDocument(  );
    }

    public final Document transformDocument(
        final Document XMLDocument,
        final Properties properties ) throws TransformerException
    {
        return this.transform( new JDOMSource( XMLDocument ), properties );
    }
}
