/*
 * Loads ECCAIRS reports from an E5X or E5F zip archive. prepareFor chooses a parser and an
 * entry-name pattern from the stream name. loadData then lazily streams the matching zip entries
 * and parses each one into an EccairsReport through the single shared parser.
 */
package cz.alvidor.kbss.eccairs.report.e5xml;

import cz.alvidor.kbss.commons.io.NamedStream;
import cz.alvidor.kbss.commons.io.zip.ZipSource;
import cz.alvidor.kbss.commons.io.zip.ZipSourceEntry;
import cz.alvidor.kbss.eccairs.cfg.Configuration;
import cz.alvidor.kbss.eccairs.report.e5xml.e5f.E5FXMLParser;
import cz.alvidor.kbss.eccairs.report.e5xml.e5x.E5XXMLParser;
import cz.alvidor.kbss.eccairs.report.model.EccairsReport;
import cz.alvidor.kbss.eccairs.schema.dao.SingeltonEccairsAccessFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.commons.io.input.ProxyInputStream;
import org.apache.commons.lang.StringUtils;
import org.jooq.lambda.Unchecked;

public class E5XMLLoader {

    protected E5XMLReportParser parser;
    protected Pattern pathPattern;

    protected NamedStream ns;
    protected SingeltonEccairsAccessFactory eaf;

    /**
     * This constructor leaves ns null, so prepareFor must be called before loadData.
     */
    public E5XMLLoader() {
	this.eaf = Configuration.getEccairAccessFactory();
    }

    public E5XMLLoader(NamedStream ns, SingeltonEccairsAccessFactory eaf) {
	assert ns != null;
	assert eaf != null;

	this.ns = ns;
	this.eaf = eaf;

	prepareFor(ns);
    }

    public E5XMLLoader prepareFor(NamedStream ns) {
	this.ns = ns;

	// The E5X suffix is tested first, and any other name leaves both fields null so that loading
	// yields an empty stream.
	if (StringUtils.endsWithIgnoreCase(ns.getName(), E5XConstants.FILE_EXTENSION)) {
	    parser = new E5XXMLParser(eaf);
	    pathPattern = E5XConstants.XML_FILE_PATH_PATTERNp;
	} else if (StringUtils.endsWithIgnoreCase(ns.getName(), E5FConstants.FILE_EXTENSION)) {
	    parser = new E5FXMLParser(eaf);
	    pathPattern = E5FConstants.XML_FILE_PATH_PATTERNp;
	} else {
	    parser = null;
	    pathPattern = null;
	}
	
	return this;
    }

    public Stream<EccairsReport> loadData() {

	if (pathPattern == null)
	    return Stream.of();

	return loadDataImpl(ns, pathPattern, parser);
    }

    /**
     * The work is lazy, since each entry is parsed only when the stream is consumed; Unchecked
     * rethrows the IOException unchecked.
     */
    public Stream<EccairsReport> loadDataImpl(NamedStream ns, Pattern pathPattern, E5XMLReportParser parser) {

	return e5xmlEntiries()
		.map(Unchecked.function(zse -> loadRepoort(zse.getInputStream(), ns.getName() + "/" + zse.getName(), parser)));
    }

    public EccairsReport loadRepoort(InputStream is, String reportFileName, E5XMLReportParser parser) throws IOException {
	parser.resetParser();
	// close is a no-op so that closing this wrapper does not close the zip stream that later
	// entries are read from.
	parser.parseDocument(new NamedStream(reportFileName, new ProxyInputStream(is) {
	    @Override
	    public void close() throws IOException {
		// NOOP
	    }
	}));
	EccairsReport er = parser.getReport();
	// This records the archive name joined to the entry path, such as "a.e5x/x.xml".
	er.setOriginalFile(reportFileName);

	return er;
    }
    
    public Stream<ZipSourceEntry> e5xmlEntiries() {
	if (pathPattern == null)
	    return Stream.of();	
	return e5xmlEntiriesImpl(ns, pathPattern);
    }

    public static Stream<ZipSourceEntry> e5xmlEntiriesImpl(NamedStream ns, Pattern pathPattern) {
	return ZipSource.wrap(ns.getContent()).streamEntries().filter(e -> pathPattern.matcher(e.getName()).matches());
    }

}
