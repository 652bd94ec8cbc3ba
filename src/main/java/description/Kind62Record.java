package description;

/**
 * The kind-62 record: the fields of RecordBase.
 */
public class Kind62Record extends RecordBase {
}
