package description;

/**
 * The kind-50 record: the fields of RecordBase.
 */
public class Kind50Record extends RecordBase {
}
