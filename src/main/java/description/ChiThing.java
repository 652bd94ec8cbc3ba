package description;

/**
 * The kind-81 record: the fields of RecordBase.
 */
public class ChiThing extends RecordBase {
}
