/*
 * Constant IRI strings for classes and properties from the aviation safety, documentation, UFO,
 * eccairs model, FOAF and Dublin Core vocabularies, used to name RDF resources. Several IRIs
 * appear under two constant names with identical values.
 */
package cz.alvidor.kbss.eccairs;

import org.openrdf.model.vocabulary.DCTERMS;

/**
 * Metadata vocabulary
 */
public class Vocabulary {
    //classes
    public static final String Occurrence = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Occurrence";
    /**
     * IRIs are matched as exact strings, so the casing of each local name, such as Vehicle against
     * runway, must be kept as written.
     */
    public static final String Vehicle = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Vehicle";
    public static final String Runway = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/runway";
    public static final String Physical_object = "http://onto.fel.alvidor.cz/ontologies/ufo/Physical_object";
    public static final String Logical_record = "http://onto.fel.alvidor.cz/ontologies/documentation/logical_record";
    public static final String Weather = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Weather";
    public static final String Report = "http://onto.fel.alvidor.cz/ontologies/documentation/report";
    public static final String Occurrence_report = "http://onto.fel.alvidor.cz/ontologies/documentation/occurrence_report";
    public static final String Aerodrome = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Aerodrome";
    public static final String Air_traffic_service = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Air_traffic_service";
    public static final String Air_traffic_management_agent = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/air_traffic_management_agent";
    public static final String Agent = "http://onto.fel.alvidor.cz/ontologies/ufo/Agent";
    public static final String License = "http://onto.fel.alvidor.cz/ontologies/aviation/core/license";
    public static final String Person = "http://onto.fel.alvidor.cz/ontologies/ufo/Person";
    public static final String Concept_term_collection = "http://onto.fel.alvidor.cz/ontologies/documentation/concept_term_collection";
    public static final String Possible_concept_term = "http://onto.fel.alvidor.cz/ontologies/documentation/posible_concept_term";
    public static final String Unknown_concept_term = "http://onto.fel.alvidor.cz/ontologies/documentation/unknown_concept_term";
    public static final String Eccairs_report = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/eccairs_report";
    /**
     * Holds the same IRI as the is-version-of predicate written literally in Term.toStatements and
     * in the merge query. Those do not refer to this constant, so changing it here does not reach
     * them.
     */
    public static final String s_p_is_version_of = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/is-version-of";
    public static final String Event = "http://onto.fel.alvidor.cz/ontologies/ufo/Event";
    public static final String NotProcessed = "http://onto.fel.alvidor.cz/ontologies/documentation/not_processed";
    public static final String Runway_incursion = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Runway_incursion";
    public static final String Loss_of_Separation = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/Loss_of_Separation";
    
    //properties
    public static final String has_file_number = "http://onto.fel.alvidor.cz/ontologies/documentation/has_file_number";
    /**
     * Documentation properties mix underscores and hyphens, e.g. has_key and has-author, and must
     * match the stored data exactly.
     */
    public static final String has_key = "http://onto.fel.alvidor.cz/ontologies/documentation/has_key";
    public static final String has_author = "http://onto.fel.alvidor.cz/ontologies/documentation/has-author";
    public static final String documents = "http://onto.fel.alvidor.cz/ontologies/documentation/documents";
    public static final String has_start_time = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/has_start_time";
    public static final String has_end_time = "http://onto.fel.alvidor.cz/ontologies/aviation-safety/has_end_time";
    public static final String hasPart = "http://onto.fel.alvidor.cz/ontologies/ufo/has_part";
    
    /**
     * FOAF properties for a person's names and account name.
     */
    public static final String firstName = "http://xmlns.com/foaf/0.1/firstName";
    public static final String lastName = "http://xmlns.com/foaf/0.1/lastName";
    public static final String accountName = "http://xmlns.com/foaf/0.1/accountName";
    
    /**
     * These four hold the same IRIs as hasChildInstance, hasValue, hasCodeValue and hasTextValue
     * further down; either name gives an equal string.
     */
    public static final String has_child_instance =  "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-child-instance";
    public static final String has_value =  "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-value";
    public static final String has_text_value =  "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value";
    public static final String has_code_value =  "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-code-value";
    
    /**
     * Equals the rdfs:label IRI that Term.toStatements emits through the library's RDFS.LABEL
     * constant.
     */
    public static final String label = "http://www.w3.org/2000/01/rdf-schema#label";
    
    public static final String has_event_type =  "http://onto.fel.alvidor.cz/ontologies/reporting-tool/has_event_type";
    public static final String s_p_has_revision = "http://onto.fel.alvidor.cz/ontologies/documentation/has_revision";
    public static final String s_p_has_reporting_phase = "http://onto.fel.alvidor.cz/ontologies/documentation/has_reporting_phase";
    /**
     * This is the Dublin Core description property, a different IRI from e-model:has-description,
     * which the merge query reads. The created constant below is taken from DCTERMS.CREATED when
     * the class is initialised, not written as a literal.
     */
    public static final String hasDescription = "http://purl.org/dc/terms/description";
    
    //created datatype property
    public static final String created = DCTERMS.CREATED.toString();
    
    
    public static final String not_known =  "http://onto.fel.alvidor.cz/ontologies/documentation/not_known";
    
    public static final String represented_using =  "http://onto.fel.alvidor.cz/ontologies/documentation/represented_using";
    public static final String file_name =  "http://onto.fel.alvidor.cz/ontologies/documentation/file_name";
    public static final String s_p_has_severity_assessment = "http://onto.fel.alvidor.cz/ontologies/documentation/has_severity_assessment";
    
    public static final String term = "http://onto.fel.alvidor.cz/ontologies/documentation/term";
    
    /**
     * The namespace segment here is ointologies, unlike the rest.
     */
    public static final String e5xml_data_importer_0001 = "http://onto.fel.alvidor.cz/ointologies/tools/e5xml-data-importer-0001";
    
    /**
     * Eccairs model instance class and taxonomy metadata properties; taxonomy local names use
     * underscores, while has-id and has-value use hyphens.
     */
    public static final String Instance = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/instance";
    public static final String taxonomyVersion = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/taxonomy_version";
    public static final String taxonomyName = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/taxonomy_name";
    public static final String taxonomyDomain = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/taxonomy_domain";
    
    /**
     * Camel-case duplicates of has_child_instance, has_value, has_code_value and has_text_value
     * above, with identical values.
     */
    public static final String hasChildInstance = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-child-instance";
    public static final String hasValue = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-value";
    public static final String hasCodeValue = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-code-value";
    public static final String hasTextValue = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value";
    
    public static final String hasId = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-id";
    /**
     * The Dublin Core modified property, written as a literal string, unlike created, which comes
     * from the library's DCTERMS constant.
     */
    public static final String s_p_modified = "http://purl.org/dc/terms/modified";
}
