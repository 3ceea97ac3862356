/*
 * Unchecked exception with no fields or constructors of its own, so it can be thrown without a
 * throws clause.
 */
package jdp.exception;

public class EndOfHandException extends RuntimeException {
}
