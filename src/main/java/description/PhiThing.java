package description;

/**
 * The kind-80 record: the fields of RecordBase.
 */
public class PhiThing extends RecordBase {
}
