/*
 * Declares an empty abstract base class with no members or behaviour.
 */
package push.contract;

public abstract class AbstractPushComponent {
}
