package description;

/**
 * The kind-80 record: the fields of RecordBase.
 */
public class Kind80Record extends RecordBase {
}
