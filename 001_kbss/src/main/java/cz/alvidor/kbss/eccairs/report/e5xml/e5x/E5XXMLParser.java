package cz.alvidor.kbss.eccairs.report.e5xml.e5x;

import cz.alvidor.kbss.eccairs.report.e5xml.e5f.E5FXMLParser;
import cz.alvidor.kbss.eccairs.report.model.ConceptTermCollection;
import cz.alvidor.kbss.eccairs.report.model.Context;
import cz.alvidor.kbss.eccairs.report.model.EccairsReport;
import cz.alvidor.kbss.eccairs.report.model.Value;
import cz.alvidor.kbss.eccairs.schema.dao.SingeltonEccairsAccessFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds one EccairsReport from an E5X XML document, with the same Context tree
 * as {@link E5FXMLParser}. The root element carries the taxonomy name, version and domain; an
 * element with an "entityId" attribute is an entity (its "ID" is the key), one with an
 * "attributeId" is an attribute whose text content, child elements' text included, is the value.
 * Other elements (such as ATTRIBUTES and ENTITIES wrappers) only group their children.
 */
public class E5XXMLParser extends E5FXMLParser {

	private static final Logger LOG = LoggerFactory.getLogger(_E5XXMLToQAMConvertor.class.getName());

	protected static final String attrTaxonomyNameX = "TaxonomyName";
	protected static final String attrTaxonomyVersionX = "TaxonomyVersion";
	protected static final String attrDomain = "Domain";
	protected static final String attrEntityId = "entityId";
	protected static final String attrAttributeId = "attributeId";
	protected static final String attrEntityKey = "ID";

	public E5XXMLParser(SingeltonEccairsAccessFactory eaf) {
		super(eaf);
	}

	@Override
	public void resetParser() {
		super.resetParser();
		context = null;
		attributeContext = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		this.createChildContext(qName, attributes);
		LOG.trace(qName);
		if (report == null) {
			handleRoot(attributes);
		} else if (attributes.getValue(attrEntityId) != null) {
			handleEntity(attributes.getValue(attrEntityId), attributes.getValue(attrEntityKey));
		} else if (attributes.getValue(attrAttributeId) != null) {
			handleAttribute(attributes.getValue(attrAttributeId));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (currentElement == attributeContext) {
			handleAttributeValue();
			attributeContext = null;
		}
		this.moveToParentContext();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (attributeContext != null) {
			attributeContext.currentVal.append(ch, start, length);
		}
	}

	protected void handleRoot(Attributes attributes) {
		report = new EccairsReport();
		report.setTaxonomyName(attributes.getValue(attrTaxonomyNameX));
		report.setTaxonomyVersion(attributes.getValue(attrTaxonomyVersionX));
		report.setDomain(attributes.getValue(attrDomain));
		if (isPrintable(report.getTaxonomyVersion())) {
			ea = eaf.getEccairsVersion(report.getTaxonomyVersion().trim());
		}
		evocab = new ConceptTermCollection();
		evocab.setUri(ea != null ? ea.getUri() : eaf.getConfiguration().getEccairsContext(""));
		evocab.setName(report.getTaxonomyName());
		report.getVocabularies().add(evocab);
	}

	protected void handleEntity(String id, String key) {
		currentElement.el = new Context();
		currentElement.el.addContextType(ea != null ? ea.getEntityURI(id) : createUnknownTermUri(reportContextUri, "context"));
		currentElement.el.setEccairsKey(key);
		currentElement.type = ElementType.Entity;
		Context parent = enclosingEntity();
		if (parent != null) {
			parent.addContext(currentElement.el);
		} else if (report.getOccurrence() == null) {
			// The first top-level entity is the occurrence.
			report.setOccurrence(currentElement.el);
		}
	}

	protected void handleAttribute(String id) {
		Context parent = enclosingEntity();
		if (parent == null) {
			LOG.warn(String.format("Attribute %s outside of an entity is ignored.", id));
			return;
		}
		currentElement.el = new Context();
		currentElement.el.addContextType(ea != null ? ea.getAttributeURI(id) : createUnknownTermUri(reportContextUri, "context"));
		currentElement.type = ElementType.Attribute;
		currentElement.currentVal = new StringBuffer();
		parent.addContext(currentElement.el);
		attributeContext = currentElement;
	}

	/**
	 * A value of a predefined value list becomes a code, any other value a text. An attribute
	 * without a value is removed from its entity.
	 */
	@Override
	public void handleAttributeValue() {
		String content = attributeContext.currentVal.toString();
		String valueType = ea != null ? ea.getValueType(attributeContext.el.getContextType()) : null;
		Value v = VT_PredefinedValueList.equals(valueType) ? setCodeValue(null, content) : setTextValue(null, content);
		if (v != null) {
			attributeContext.el.getValue().add(v);
		} else {
			enclosingEntity().getContexts().remove(attributeContext.el);
		}
	}

	/**
	 * The context of the nearest entity element above the current one, or null.
	 */
	protected Context enclosingEntity() {
		for (int i = elementStack.size() - 1; i >= 0; i--) {
			if (elementStack.get(i).type == ElementType.Entity) {
				return elementStack.get(i).el;
			}
		}
		return null;
	}
}
