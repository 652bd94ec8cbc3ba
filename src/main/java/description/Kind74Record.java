package description;

/**
 * The kind-74 record: the fields of RecordBase.
 */
public class Kind74Record extends RecordBase {
}
