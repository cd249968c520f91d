/*
 * Declares an empty class with no members.
 */
package app.stub;

public class Stub {
}
