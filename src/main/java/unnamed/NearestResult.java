/*
 * Out-parameter for colour matching: best palette index and its distance.
 */
package unnamed;

final class NearestResult {
    int bestIndex;
    int bestDistance;
}
