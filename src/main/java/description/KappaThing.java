package description;

/**
 * The kind-50 record: the fields of RecordBase.
 */
public class KappaThing extends RecordBase {
}
