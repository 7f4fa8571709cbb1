package cz.alvidor.kbss.commons.utils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;

public class PoiUtils {

	/**
	 * The cell's value as shown in the sheet (a whole number without ".0"); "" for a null or blank
	 * cell.
	 */
	public static String getAsString(Cell cell) {
		return cell == null ? "" : new DataFormatter().formatCellValue(cell);
	}
}
