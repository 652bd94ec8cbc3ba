package description;

/**
 * The kind-88 record: the fields of RecordBase.
 */
public class Kind88Record extends RecordBase {
}
