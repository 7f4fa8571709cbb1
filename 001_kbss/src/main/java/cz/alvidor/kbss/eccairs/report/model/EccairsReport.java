/*
 * A JOPA-mapped entity: the class maps to the report class IRI and every field but vocabularies
 * carries an OWL property annotation, so EccairsReportDao can find a report by that type and load
 * it with em.find. E5XXMLParser.handleRoot fills the taxonomy name, version and domain from the
 * root element's attributes and adds one vocabulary per parse.
 */
package cz.alvidor.kbss.eccairs.report.model;

import cz.alvidor.kbss.eccairs.Vocabulary;
import cz.alvidor.kbss.jopa.model.annotations.OWLClass;
import cz.alvidor.kbss.jopa.model.annotations.OWLDataProperty;
import cz.alvidor.kbss.jopa.model.annotations.OWLObjectProperty;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One occurrence report read from an E5F/E5X file: the taxonomy it is written in and the context
 * tree rooted in the occurrence.
 */
@OWLClass(iri = Vocabulary.Eccairs_report)
public class EccairsReport {

	@OWLDataProperty(iri = Vocabulary.taxonomyName)
	protected String taxonomyName;

	@OWLDataProperty(iri = Vocabulary.taxonomyVersion)
	protected String taxonomyVersion;

	@OWLDataProperty(iri = Vocabulary.taxonomyDomain)
	protected String domain;

	/**
	 * Shares the hasId property with Context's key; the loader test expects it to equal the
	 * occurrence's key, e.g. "OCC-1".
	 */
	@OWLDataProperty(iri = Vocabulary.hasId)
	protected String eccairsKey;

	/**
	 * Name of the file the report was read from, e.g. "r.e5f/OCCS/1.E4O".
	 */
	@OWLDataProperty(iri = Vocabulary.file_name)
	protected String originalFile;

	/**
	 * E5XXMLParser sets this only once, to the first entity that has no enclosing entity.
	 */
	@OWLObjectProperty(iri = Vocabulary.documents)
	protected Context occurrence;

	/**
	 * Insertion-ordered, so callers that take the first element get the vocabulary added first.
	 */
	protected Set<ConceptTermCollection> vocabularies = new LinkedHashSet<>();

	public String getTaxonomyName() {
		return taxonomyName;
	}

	public void setTaxonomyName(String taxonomyName) {
		this.taxonomyName = taxonomyName;
	}

	public String getTaxonomyVersion() {
		return taxonomyVersion;
	}

	public void setTaxonomyVersion(String taxonomyVersion) {
		this.taxonomyVersion = taxonomyVersion;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getEccairsKey() {
		return eccairsKey;
	}

	public void setEccairsKey(String eccairsKey) {
		this.eccairsKey = eccairsKey;
	}

	public String getOriginFileName() {
		return originalFile;
	}

	public void setOriginalFile(String originalFile) {
		this.originalFile = originalFile;
	}

	public Context getOccurrence() {
		return occurrence;
	}

	public void setOccurrence(Context occurrence) {
		this.occurrence = occurrence;
	}

	public Set<ConceptTermCollection> getVocabularies() {
		return vocabularies;
	}
}
