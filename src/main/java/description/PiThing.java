package description;

/**
 * The kind-62 record: the fields of RecordBase.
 */
public class PiThing extends RecordBase {
}
