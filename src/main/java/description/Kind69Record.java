package description;

/**
 * The kind-69 record: the fields of RecordBase.
 */
public class Kind69Record extends RecordBase {
}
