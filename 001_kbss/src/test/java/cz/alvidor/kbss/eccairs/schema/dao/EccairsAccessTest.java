package cz.alvidor.kbss.eccairs.schema.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cz.alvidor.kbss.eccairs.schema.dao.cfg.TaxonomyFileQueryExecFactory;
import cz.alvidor.kbss.sparql.QueryExecFactory;

import org.junit.Test;

public class EccairsAccessTest {

	static final String ECC = "http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2";

	@Test
	public void taxonomyLookUpsOverTheTaxonomyFile() {
		SingeltonEccairsAccessFactory eaf = TaxonomyFileQueryExecFactory.accessFactory();
		EccairsAccess ea = eaf.getEccairsVersion("3.4.0.2");
		// A repeated version yields the very same instance, so every lookup for that version
		// shares one access object.
		assertSame(ea, eaf.getEccairsVersion("3.4.0.2"));
		assertEquals(ECC, ea.getUri());

		assertEquals(ECC + "/e-24", ea.getEntityURI("24"));
		assertEquals(ECC + "/a-430", ea.getAttributeURI("430"));
		assertEquals(ECC + "/vl-a-430", ea.getValueListURI("430"));
		assertEquals(ECC + "/vl-a-430/v-100", ea.getValueURI(ECC + "/a-430", "100"));
		// ids the taxonomy lacks; an attribute id is no entity id
		assertNull(ea.getEntityURI("430"));
		assertNull(ea.getAttributeURI("99"));
		assertNull(ea.getValueURI(ECC + "/a-430", "300"));

		assertEquals("PredefinedValueList", ea.getValueType(ECC + "/a-430"));
		assertEquals("Text", ea.getValueType(ECC + "/a-601"));
		assertEquals("Occurrence", ea.getEntityLabel("24"));
		// Labels resolve from either the bare id or the full entity or attribute IRI.
		assertEquals("Occurrence", ea.getEntityLabel(ECC + "/e-24"));
		assertEquals("Headline", ea.getAttributeLabel("601"));
		assertEquals("Headline", ea.getAttributeLabel(ECC + "/a-601"));
		assertEquals("24", ea.getEntityId("Occurrence"));
		// The reverse lookup searches entities only, and "Headline" is an attribute label, so no
		// entity id comes back.
		assertNull(ea.getEntityId("Headline"));
		assertNull(ea.getEntityLabel("99"));
	}

	@Test
	public void limitedLocalAccessBuildsIrisWithoutAsking() throws Exception {
		EccairsAccess ea = new EALimitedLocalEccairsSchemaAccess(
				QueryExecFactory.getFactoryInMemoryFromFile(TaxonomyFileQueryExecFactory.taxonomyFile("3.4.0.2")), "3.4.0.2", ECC);
		// Unlike the lookup test, id 99 and value 300 get IRIs here, built from the patterns
		// e-<id> and vl-a-<id>/v-<value>, while labels are still read from the loaded data.
		assertEquals(ECC + "/e-99", ea.getEntityURI("99"));
		assertEquals(ECC + "/vl-a-430/v-300", ea.getValueURI(ea.getAttributeURI("430"), "300"));
		assertEquals("Occurrence", ea.getEntityLabel("24"));
	}
}
