/*
 * Defines a BAD_CLUE message that is sent reliably. It carries a puzzle's language, country,
 * version, grid type and problem code, two integer values, and an answer and clue pair. write
 * emits the base fields first, then each value under a short tag, then finishes the message. On
 * receipt, onField is called once per tag and stores the value in the matching field. The tags
 * used in write and onField must stay the same for a message to round-trip.
 */
package app.puzzle;

import messaging.FieldReader;
import messaging.FieldWriter;
import messaging.Message;
import messaging.MessageException;
import messaging.MessageType;

public class BadClueMessage extends Message {

    private String languageCode;

    private String countryCode;

    private String version;

    private String gridType;

    private String problemCode;

    private int adValue;

    private int cdValue;

    private String answer;

    private String clue;

    /**
     * Both constructors get the BAD_CLUE type and the reliable flag here, since the full
     * constructor reaches this one through this().
     */
    public BadClueMessage() {
        super(MessageType.BAD_CLUE);
        setReliable(true);
    }

    public BadClueMessage(String languageCode, String countryCode, String version, String gridType,
            String problemCode, int adValue, int cdValue, String answer, String clue) {
        this();
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.version = version;
        this.gridType = gridType;
        this.problemCode = problemCode;
        this.adValue = adValue;
        this.cdValue = cdValue;
        this.answer = answer;
        this.clue = clue;
    }

    @Override
    public void onField(FieldReader reader, String name, String value) {
        // The base class sees every field first; a tag that matches none of the checks below is
        // ignored.
        super.onField(reader, name, value);

        if (name.equals("LANG")) {
            languageCode = value;
        } else if (name.equals("CTRY")) {
            countryCode = value;
        } else if (name.equals("VER")) {
            version = value;
        } else if (name.equals("GT")) {
            gridType = value;
        } else if (name.equals("PC")) {
            problemCode = value;
        } else if (name.equals("AD")) {
            // Integer.parseInt throws NumberFormatException for a non-numeric AD or CD value, and
            // that exception leaves onField.
            adValue = Integer.parseInt(value);
        } else if (name.equals("CD")) {
            cdValue = Integer.parseInt(value);
        } else if (name.equals("ANS")) {
            this.answer = value;
        } else if (name.equals("CLU")) {
            this.clue = value;
        }
    }

    @Override
    public String toString() {
        return "BadClueMessage [langCode=" + languageCode + ", countryCode="
                + countryCode + ", version=" + version + ", gridType="
                + gridType + ", problemCode=" + problemCode + ", answer="
                + answer + ", clue=" + clue + "]";
    }

    @Override
    public void write(FieldWriter builder) throws MessageException {
        super.write(builder);

        // Fields go out in this fixed order, using the same tags that onField checks.
        writeString(builder, "LANG", languageCode);
        writeString(builder, "CTRY", countryCode);
        writeString(builder, "VER", version);
        writeString(builder, "GT", gridType);
        writeString(builder, "PC", problemCode);

        writeInt(builder, "AD", adValue);
        writeInt(builder, "CD", cdValue);

        writeString(builder, "ANS", answer);
        writeString(builder, "CLU", clue);

        // finishWrite runs only after every field has been written.
        finishWrite(builder);
    }
}
