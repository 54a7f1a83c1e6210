/*
 * Contract for objects that free what they hold through one release call, which may throw any
 * exception.
 */
package LanlaTia;

public interface Releasable {

    void release() throws Exception;
}
