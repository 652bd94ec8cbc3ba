package description;

/**
 * The kind-57 record: the fields of RecordBase.
 */
public class Kind57Record extends RecordBase {
}
