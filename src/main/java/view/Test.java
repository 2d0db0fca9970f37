/*
 * Declares an empty public class Test in package view, with no members.
 */
package view;

public class Test {
		 
}
