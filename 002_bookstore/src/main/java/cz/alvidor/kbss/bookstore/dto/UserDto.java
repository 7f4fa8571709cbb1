package cz.alvidor.kbss.bookstore.dto;

import java.util.List;

/**
 * User as shown on the page; books are given by their identifiers.
 */
public class UserDto {

	private final Long id;
	private final String userName;
	private final int age;
	private final List<Long> books;

	public UserDto(Long id, String userName, int age, List<Long> books) {
		this.id = id;
		this.userName = userName;
		this.age = age;
		this.books = books;
	}

	public Long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public int getAge() {
		return age;
	}

	public List<Long> getBooks() {
		return books;
	}
}
