/*
 * A JPA book entity with a database-generated key, a title and a many-to-one owner that User's
 * books list maps back to.
 */
package cz.alvidor.kbss.bookstore.bo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Book {

	/**
	 * Null before the entity is persisted, since the identity column assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String title;

	/**
	 * Owning side of the relation: User.books is mappedBy owner, so the database stores setOwner's
	 * value, not additions to that list.
	 */
	@ManyToOne
	private User owner;

	public Long getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}
}
