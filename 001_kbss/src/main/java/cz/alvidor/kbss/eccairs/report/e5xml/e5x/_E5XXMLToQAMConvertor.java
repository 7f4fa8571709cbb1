package cz.alvidor.kbss.eccairs.report.e5xml.e5x;

/**
 * Named only as the logger category of the E5F/E5X report parsers.
 */
public class _E5XXMLToQAMConvertor {
}
