/*
 * Empty class with no fields or methods.
 */
package cz.alvidor.kbss.bookstore.pres.bb;

public class WelcomeModel {
}
