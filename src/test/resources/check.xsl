<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="/">
		<step>
			<xsl:for-each select="//Action[not(Label)]">
				<warn actionID="{@id}" name="{Name}">Action has no label</warn>
			</xsl:for-each>
			<info>checked</info>
			<note>named after no severity</note>
		</step>
	</xsl:template>
</xsl:stylesheet>
