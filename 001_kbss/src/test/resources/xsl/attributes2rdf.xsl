<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns each attribute element into an N-Triples line: a blank node with the attribute's value. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/ATTRIBUTES">
    <xsl:for-each select="*[@attributeId]">
      <xsl:text>_:a</xsl:text><xsl:value-of select="@attributeId"/>
      <xsl:text> &lt;http://onto.fel.alvidor.cz/ontologies/eccairs/model/has-text-value&gt; "</xsl:text>
      <xsl:value-of select="."/><xsl:text>" .&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
