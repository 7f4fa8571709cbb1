package cz.alvidor.kbss.eccairs.report.e5xml.e5f;

import cz.alvidor.kbss.commons.utils.URIUtils;
import cz.alvidor.kbss.eccairs.report.e5xml.AbstractE5XMLReportLoader;
import cz.alvidor.kbss.eccairs.report.e5xml.e5x._E5XXMLToQAMConvertor;
import cz.alvidor.kbss.eccairs.report.model.ConceptTermCollection;
import cz.alvidor.kbss.eccairs.report.model.Context;
import cz.alvidor.kbss.eccairs.report.model.EccairsReport;
import cz.alvidor.kbss.eccairs.report.model.Value;
import cz.alvidor.kbss.eccairs.schema.dao.EccairsAccess;
import cz.alvidor.kbss.eccairs.schema.dao.SingeltonEccairsAccessFactory;

import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds one EccairsReport from an e5f XML document. All parse progress lives in
 * instance fields, so one instance can follow only one document at a time, and resetParser must
 * run between documents.
 */
public class E5FXMLParser extends AbstractE5XMLReportLoader {

	/**
	 * Output is logged under the _E5XXMLToQAMConvertor category, not under this class's name.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(_E5XXMLToQAMConvertor.class.getName());

	public enum ElementType {
		Entity, Attribute
	}

	/**
	 * Per-element parse record. Only entities and attributes get type and el. V and DV elements
	 * keep el null and use only attributes and currentVal.
	 */
	public static class SyntaxElement {
		public ElementType type;
		public Context el;
		public String part;
		public Attributes attributes;
		public String qName;
		public StringBuffer currentVal;

		/**
		 * True if the element (entity or attribute) has no 'ID' attribute or the parser no taxonomy access.
		 * If true, this entity/attribute will be marked as an unknown term
		 * in the ConceptTermCollection object.
		 */
		public boolean unknownTerm;
		{
			unknownTerm = false;
		}
	}


	// Constants related to the syntax of the e5f.xml files
	protected static final String reportContextUri = "http://onto.fel.alvidor.cz/ontologies/uzpln/occurrence-report/";

	protected static final String setEl = "SET";
	// SET element attributes
	protected static final String attrTaxonomyVersion = "TAXONOMYVERSION";
	protected static final String attrTaxonomyName = "TAXONOMYNAME";

	protected static final String entity = "E";
	protected static final String attrEntityID = "ID";

	protected static final String attribute = "A";
	protected static final String attrAttributeID = "ID";
	protected static final String attrCUSTOMISATIONNAME = "CUSTOMISATIONNAME";
	protected static final String attrCUSTOMISATIONVERSION = "CUSTOMISATIONVERSION";

	protected static final String value = "V";
	protected static final String dataValue = "DV";
	// Reference to predefined context,
	// needs to be resolved by representative of a predefined context of 
	// the same key
	protected static final String attrDataValueID = "ID";

	protected static final String attrDataValueText = "TEXT";

	protected static final String attrREF = "REF";
	protected static final String attrKEY = "KEY";

	protected static final String plainTextEl = "PLAINTEXT";
	protected static final String encodedTextEl = "ENCODEDTEXT";

	protected static final String VT_PredefinedValueList = "PredefinedValueList";
	protected static final String DT_CodeOrAlternativeText = "Code or Alternative Text";
	protected static final String DT_CodeAndAdditionalText = "Code and Additional Text";

	// Parser config
	protected SingeltonEccairsAccessFactory eaf;
	protected EccairsAccess ea;

	// Parser state
	protected Stack<SyntaxElement> elementStack = new Stack<E5FXMLParser.SyntaxElement>();

	/**
	 * Inner representation (helper object) of a document instance element.
	 * Either an entity (context) or an attribute.
	 */
	protected SyntaxElement currentElement;
	/**
	 * Parent of {@link E5FXMLParser#currentElement}
	 */
	protected SyntaxElement parentElement;

	protected SyntaxElement context;
	/**
	 * Respective attribute for the current element being parsed.
	 * Relevant for attribute values - attribute element is the parent of the
	 * value.
	 */
	protected SyntaxElement attributeContext;
	/** Element within {@link E5FXMLParser#context} which may have value */
	protected SyntaxElement valueElement;
	/**
	 * The actual DataValue element specifying the value of the element.
	 * DataValue element is a child of {@link E5FXMLParser#valueElement}.
	 */
	protected SyntaxElement dataValueElement;

	// Results
	protected EccairsReport report;
	// Vocabularies for the process
	protected ConceptTermCollection evocab;

	public E5FXMLParser(SingeltonEccairsAccessFactory eaf){
		super();
		this.eaf = eaf;
	}

	public E5FXMLParser(){
		this(new SingeltonEccairsAccessFactory());
	}

	/**
	 * Client must provide ECCAIRS description (in any version he supports)
	 */
	public SingeltonEccairsAccessFactory getEc() {
		return eaf;
	}

	public void setEc(SingeltonEccairsAccessFactory ec) {
		this.eaf = ec;
	}

	/**
	 * Get rid of any internal state of the object until this point
	 *
	 */
	@Override
	public void resetParser(){
		ea = null;
		report = null;
		currentElement = null;
		parentElement = null;
		elementStack = new Stack<SyntaxElement>();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		//TODO unify term taken from string expression - SET, E, A, DV, PLAINTEXT, ENCODEDTEXT - use QName
		//here to gloss over prefixes
		this.createChildContext(qName, attributes);
		// The normalisation only affects this switch. currentElement.qName already holds the name
		// as written, and the later matches in handelOtherElements, handleSet and endElement use
		// that form.
		qName = qName.toUpperCase();
		if (qName.contains(":")) {
			qName = qName.substring(qName.indexOf(":") + 1);
		}
		LOG.trace(qName);
		switch (qName) {
		case setEl:
			handleSet();
			break;
		default:
			handelOtherElements();
			break;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// This compares the raw qName, so only an unprefixed upper-case "V" closes a value. The
		// value fields are cleared so the next V starts fresh.
		if (value.equals(qName)){
			handleAttributeValue();
			this.dataValueElement = null;
			this.valueElement = null;
		}
		this.moveToParentContext();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is collected only while the current element is a V with a live buffer. Text of
		// other elements is dropped, and so is text after a DV child has cleared the buffer.
		if (currentElement.currentVal != null){
			currentElement.currentVal.append(ch, start, length);
		}
	}
	
	/**
	 * Process entities ({@link E5FXMLParser#entity}) and attributes
	 * ({@link E5FXMLParser#attribute})
	 */
	public void handelOtherElements(){
		if (parentElement == null || report == null){
			//This situation indicates, that the first element processed is not the root element "SET".
			//The error is only logged, no exception is thrown, and the elements below it are skipped.
			LOG.warn(String.format("Couldn't parse the file. The root element %s was not found.", setEl));
			return;
		}
		// This matches the stored qName exactly, so prefixed or lower-case names fall to the
		// default branch and are ignored.
		switch (currentElement.qName) {
		case attribute:
			handleAttribute();
			break;
		case entity:
			handleEntity();
			break;
		case value:
			// Starting a buffer marks this V as a plain-text value unless a DV child later nulls
			// it.
			currentElement.currentVal = new StringBuffer();
			valueElement = currentElement;
			break;
		case dataValue:
			// management of content of the element <DV>
			// takes place in the attribute processing branch
			valueElement.currentVal = null;
			dataValueElement = currentElement;
			break;
		default:
			break;
		}
		// The occurrence becomes the el of the first element that has one. For a V or DV first
		// child, el is null, so the occurrence stays unset and the next element is tried.
		if (report.getOccurrence() == null){
			// First processed element will be the root one.
			report.setOccurrence(currentElement.el);
		}
	}

	protected void setCurrentPart(String part){
		currentElement = parentElement;
		currentElement.part = part;
	}

	protected void createChildContext(){
		// if it is not the first context (in case, there was no element found
		// yet) - the parent is pushed to the stack
		if (currentElement != null) {
			// Stack.push returns its argument, so the old current element becomes the parent.
			parentElement = elementStack.push(currentElement);
		}
		currentElement = new SyntaxElement();
	}

	protected void createChildContext(String qName, Attributes attributes) {
		this.createChildContext();
		currentElement.qName = qName;
		currentElement.attributes = attributes;
	}

	protected void moveToParentContext(){
		// Example for SET > E > A. Closing A gives current E, stack [SET], parent SET. Closing E
		// gives current SET and an empty stack, and parent stays SET because nothing is left to
		// peek.
		currentElement = parentElement;
		// if the stack is empty - we're done. 
		if (!elementStack.isEmpty()) {
			// parent was pushed - but we can now forget it
			elementStack.pop();
			if (!elementStack.isEmpty()) {
				parentElement = elementStack.peek();
			}
			// On returning to an entity, it becomes the context again. handleAttributeValue
			// removes empty attributes from context.el, so context must point at the attribute's
			// enclosing entity.
			if (currentElement != null && currentElement.type == ElementType.Entity) {
				context = currentElement;
			}
		}
	}

	/**
	 * A new report instance is created, in particular report.name is set to a
	 * non-null value expected by the framework
	 */
	public void handleSet() {
		if (isPrintable(currentElement.qName)){
			if (currentElement.qName.toUpperCase().equals(setEl)) {
				report = new EccairsReport();
				report.setTaxonomyName(currentElement.attributes.getValue(attrTaxonomyName));
				// TODO set eccairs version accordingly
				// Taxonomy version should be changed or discarded
				report.setTaxonomyVersion("3.4.0.2");
				// The version is fixed above and never read from the file, so the taxonomy lookup
				// always uses that version.
				String eccVersion = report.getTaxonomyVersion();
				// TODO check if this is really the key of occurrence
				String eccairsKey = getElementKey();
				if (eccairsKey == null) {
					eccairsKey = "";
				}
				// A missing or blank KEY leaves the report's key unset rather than setting an
				// empty string.
				eccairsKey = eccairsKey.trim();
				if (!eccairsKey.isEmpty()) {
					report.setEccairsKey(eccairsKey);
				}

				if (isPrintable(eccVersion)){
					ea = eaf.getEccairsVersion(eccVersion);
				}

				// No vocabulary is loaded from the file - this is a basic/standalone parser
				evocab = new ConceptTermCollection();
				// If no taxonomy access was found, the vocabulary URI comes from the configuration
				// instead.
				evocab.setUri(ea != null ? ea.getUri() : eaf.getConfiguration().getEccairsContext(""));
				evocab.setName(report.getTaxonomyName());
				//TODO version? description?

				report.getVocabularies().add(evocab);
			}
		}
	}

	/**
	 * @return The 'ID' attribute value of the current element, or null if it is missing.
	 */
	protected String getEntityTypeId() {
		return currentElement.attributes.getValue(attrEntityID);
	}
	protected String getEntityTypeURI(){
		String id = this.getEntityTypeId();
		String uri = null;
		// An ID is resolved through ea; without ea (no taxonomy found by handleSet) it is an unknown term.
		if (id != null && ea != null) {
			uri = ea.getEntityURI(id);
		}else{
			uri = createUnknownTermUri(reportContextUri, "context");
			currentElement.unknownTerm = true;
		}
		return uri;
	}

	/**
	 * Generate a new URI using the prefix provided.
	 * @param prefix
	 * @param type
	 * @return
	 */
	public String createUnknownTermUri(String prefix, String type){
		return URIUtils.getUniqueURI(prefix, type);
	}

	/**
	 * Mark the context as representing a term unknown to Eccairs and register
	 * it among the unknown terms of the evocabulary of this E5FXMLParser.
	 * @param ctx
	 * @param label Location in the taxonomy - E.g. use attribute 'ID' in the e5f file
	 */
	protected void flagTermUnknownToEccairs(Context ctx, String label){
		ctx.setLabel(label);
		ctx.addContextType("http://onto.fel.alvidor.cz/ontologies/documentation/unknown_concept_term");
		evocab.getUnknownTerms().add(ctx.getUri());
	}

	protected String getEccairsEntityInstanceKey(){
		return getElementKey();
	}
	protected String getElementKey(){
		return currentElement.attributes.getValue(attrKEY);
	}

	/**
	 * 
	 * @return The attribute value of 'ID' attribute - to be replaced with
	 * 'KEY' attribute value in the future
	 */
	public String getAttributeTypeId() {
		return currentElement.attributes.getValue(attrAttributeID);
	}

	/**
	 * Resolves the attribute type URI from {@link E5FXMLParser#getAttributeTypeId()}.
	 * If the 'ID' attribute or the taxonomy access is missing, a new URI based on the occurrence-report
	 * context is created and the term is marked as unknown.
	 * 
	 * @return The attribute type URI
	 */
	public String getAttributeTypeUri() {
		String id = this.getAttributeTypeId();
		String uri = null;
		if (id != null && ea != null) {
			uri = ea.getAttributeURI(id);
		}else{
			uri = createUnknownTermUri(reportContextUri, "context");
			currentElement.unknownTerm = true;
		}
		return uri;
	}

	public void handleEntity() {
		currentElement.el = new Context();
		String entityTypeURI = this.getEntityTypeURI();
		currentElement.el.addContextType(entityTypeURI);
		currentElement.el.setEccairsKey(getEccairsEntityInstanceKey());
		if (currentElement.unknownTerm){
			flagTermUnknownToEccairs(currentElement.el, currentElement.attributes.getValue(attrEntityID));
		}
		// This is the context that empty attributes found later are removed from.
		this.context = currentElement;
		currentElement.type = ElementType.Entity;
		if (parentElement.el != null) {
			// The root element does not have a parent
			parentElement.el.addContext(currentElement.el);
		}
	}

	public void handleAttribute() {
		// Modify the CURRENT element - parse values in
		// handleAttributeValue method
		currentElement.el = new Context();
		String attributeTypeUri = this.getAttributeTypeUri();
		currentElement.el.addContextType(attributeTypeUri);
		if (currentElement.unknownTerm){
			flagTermUnknownToEccairs(currentElement.el, currentElement.attributes.getValue(attrAttributeID));
		}
		currentElement.type = ElementType.Attribute;
		if (parentElement.el != null) {
			// The element specifying the taxonomy is the first child of the
			// document - and should be ignored
			parentElement.el.addContext(currentElement.el);
			attributeContext = currentElement;
		} else {
			// An attribute directly under SET is ignored: it gets no context, so it does not become
			// the occurrence, and its values are dropped.
			currentElement.el = null;
			attributeContext = null;
		}
	}

	public void handleAttributeValue() {
		Value v = null;
		if (attributeContext == null) {
			return;
		}

		// If the valueElement has content within, it's a PLAIN value
		if (valueElement.currentVal != null) {
			String elementTextContent = valueElement.currentVal.toString().trim();
			if (!elementTextContent.isEmpty()){
				v = new Value();
				v.setText(elementTextContent);
			}
		} else {
			// In case of V-DV structure, this method is called on the closing V element
			// Its child DV holds the info about the value
			
			// If the attribute type is unknown, assume basic values
			String elementTextContent = null;
			// Unknown attribute types are not in the taxonomy, so their value type is not looked
			// up and they take the default branch.
			String valueType = (!attributeContext.unknownTerm)?ea.getValueType(attributeContext.el.getContextType()):null;
			// For a predefined list, DV ID is resolved to a code URI and DV TEXT becomes the text.
			// Either one alone still yields a Value.
			if (valueType != null && VT_PredefinedValueList.equals(valueType)) {
				elementTextContent = dataValueElement.attributes.getValue(attrDataValueID);
				v = setCodeValue(v, elementTextContent);

				elementTextContent = dataValueElement.attributes.getValue(attrDataValueText);
				v = setTextValue(v, elementTextContent);
			} else { // Currently default to DT_CodeOrAlternativeText
				// In all other cases the raw DV ID is stored as text, with no code.
				elementTextContent = dataValueElement.attributes.getValue(attrDataValueID);
				v = setTextValue(v, elementTextContent);
			}
		}

		if (v!=null){
			attributeContext.el.getValue().add(v);
		} else {
			//This context will not be added to the report - an empty attribute.
			// But the attribute context was added to its parent context - so remove!
			context.el.getContexts().remove(attributeContext.el);
		}
	}

	protected Value setTextValue(Value v, String val){
		// The value is trimmed. Null or blank input returns v unchanged, which may be null, and a
		// Value is created only when there is text to set.
		if (val != null && !(val = val.trim()).isEmpty()) {
			if (v == null) {
				v = new Value();
			}
			v.setText(val);
		}
		return v;
	}

	protected Value setCodeValue(Value v, String id){
		// The code is looked up by the attribute's type URI plus the trimmed ID. Null or blank IDs
		// leave v unchanged.
		if (id != null && !(id = id.trim()).isEmpty()) {
			if (v == null) {
				v = new Value();
			}
			// CODE
			String predefinedValueURI = ea.getValueURI(attributeContext.el.getContextType(), id);
			v.setCode(predefinedValueURI);
		}
		return v;
	}

	/**
	 * @param s
	 * @return True if the string is not null and contains a non-whitespace character
	 */
	protected boolean isPrintable(String s){
		// Null, empty and whitespace-only strings all count as not printable.
		return s != null && !s.isEmpty() && !s.trim().isEmpty();
	}

	/**
	 * @return The parsed report
	 */
	@Override
	public EccairsReport getReport() {
		return this.report;
	}	
}
