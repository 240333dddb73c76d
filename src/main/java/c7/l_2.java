/*
 * One-argument function type: d maps a P1 to an R.
 */
package c7;

public interface l_2<P1, R> extends kotlin.Function<R> {
    R d(P1 p1);
}
