package description;

/**
 * The kind-78 record: the fields of RecordBase.
 */
public class Kind78Record extends RecordBase {
}
