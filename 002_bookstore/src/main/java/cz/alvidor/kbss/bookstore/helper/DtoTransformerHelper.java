package cz.alvidor.kbss.bookstore.helper;

import cz.alvidor.kbss.bookstore.bo.Book;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class DtoTransformerHelper {

	/**
	 * Returns the identifiers of the given entities, in their order.
	 */
	public static List<Long> getIdentifiers(Collection<Book> entities) {
		return entities.stream().map(Book::getId).collect(Collectors.toList());
	}
}
