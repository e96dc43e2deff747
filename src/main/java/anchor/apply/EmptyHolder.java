/*
 * Declares a package-private class with no fields or methods.
 */
package anchor.apply;

class EmptyHolder  {
}
