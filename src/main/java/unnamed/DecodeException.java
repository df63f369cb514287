/*
 * Unchecked exception with no fields, message or constructors of its own.
 */
package unnamed;

public final class DecodeException extends RuntimeException
{
}
