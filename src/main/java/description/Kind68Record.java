package description;

/**
 * The kind-68 record: the fields of RecordBase.
 */
public class Kind68Record extends RecordBase {
}
