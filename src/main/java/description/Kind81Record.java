package description;

/**
 * The kind-81 record: the fields of RecordBase.
 */
public class Kind81Record extends RecordBase {
}
