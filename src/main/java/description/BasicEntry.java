/*
 * Entry type that adds nothing to EntityThing's fields or behaviour.
 */
package description;

public class BasicEntry extends EntityThing {
}
