package cz.alvidor.kbss.bookstore.provider;

/**
 * This object provides computing of the hash values.
 */
public interface HashProvider {
	/**
	 * Computes hash value of the given input
	 * 
	 * @param input value to hash
	 * @return hash of the input
	 */
	String computeHash(String input);
}
