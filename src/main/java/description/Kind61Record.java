package description;

/**
 * The kind-61 record: the fields of RecordBase.
 */
public class Kind61Record extends RecordBase {
}
