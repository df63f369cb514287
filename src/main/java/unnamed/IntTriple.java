/*
 * Plain holder for three int fields, with no behavior of its own.
 */
package unnamed;

final class IntTriple {
   int first;
   int second;
   int third;
}
