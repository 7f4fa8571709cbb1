package cz.alvidor.kbss.eccairs.report.e5xml.e5f;

import cz.alvidor.kbss.eccairs.report.model.Value;
import cz.alvidor.kbss.eccairs.schema.dao.SingeltonEccairsAccessFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Variant of E5FXMLParser with helpers for URL-encoded and base64-encoded text values.
 */
public class E5FXMLParserEccairs extends E5FXMLParser {
	private static final Logger LOG = LoggerFactory.getLogger(E5FXMLParserEccairs.class);
	private String eccairsEncoding = "x-UTF-16LE-BOM";
	private String defaultEncoding = "UTF-8";

	public E5FXMLParserEccairs(SingeltonEccairsAccessFactory eaf) {
		super(eaf);
	}
	
	public E5FXMLParserEccairs() {
		super();
	}
	
	@Override
	protected Value setTextValue(Value v, String val){
		v = super.setTextValue(v, val);
		if (v != null) {
			v.getText();
		}
		return v;
	}
	
	/**
	 * Assume UTF-8 encoding. 
	 * Return the input string if {@link UnsupportedEncodingException}
	 * is thrown.
	 * @param input
	 * @return
	 */
	protected String urlDecode(String input){
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback to the raw
			// input does not happen in practice. A '+' decodes to a space.
			return URLDecoder.decode(input, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			LOG.error(String.format("Encoding %s not supported", defaultEncoding), ex);
			return input;
		}
	}
	/**
	 * Input is presumed to be base64 encoded, and after decoding again contain
	 * text encoded as {@link E5FXMLParserEccairs#eccairsEncoding}.
	 * <p>
	 * Return the input string if base 64 decoding throws {@link IllegalArgumentException}.
	 * <p>
	 * Return the input string (and log the error) if {@link UnsupportedEncodingException}
	 * is thrown when decoding using that encoding.
	 * 
	 * @param input
	 * @return
	 */
	protected String base64Decode(String input) {
	    String ret = input;
		try{
			// The decoded bytes are read as little-endian UTF-16 with a byte-order mark. The basic
			// decoder rejects line breaks and non-alphabet characters, and then the input comes
			// back unchanged.
			ret = new String(Base64.getDecoder().decode(input), eccairsEncoding);
		} catch (UnsupportedEncodingException ex) {
			LOG.error(String.format("Encoding %s not supported", eccairsEncoding), ex);
		} catch ( IllegalArgumentException ex ) {
			// Non-base64 input is an expected case, so it is logged only at trace level.
			LOG.trace(String.format("The string %s is not base64 encoded.", input), ex);
		}
		return ret;
	}
}
