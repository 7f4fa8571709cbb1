/*
 * Declares the contract for report parsers: E5XMLLoader calls resetParser, then parseDocument,
 * then getReport, once for each entry.
 */
package cz.alvidor.kbss.eccairs.report.e5xml;

import cz.alvidor.kbss.commons.io.NamedStream;
import cz.alvidor.kbss.eccairs.report.model.EccairsReport;

import java.io.IOException;

public interface E5XMLReportParser {
    EccairsReport getReport();

    void resetParser();

    void parseDocument(NamedStream ns) throws IOException;

    void parseDocument(String file) throws IOException;
}
