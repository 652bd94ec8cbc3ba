/*
 * Carries login, registration and profile data between client and server as named text fields.
 * onField updates one field per call and write emits them in a fixed order. Pack ids and names
 * repeat as PACK and PNAME fields, so the two lists grow as those fields arrive and are written
 * back pairwise. Fields never received keep 0 or null.
 */
package app.event;

import java.util.ArrayList;
import messaging.FieldReader;
import messaging.FieldWriter;
import messaging.Message;
import messaging.MessageException;
import messaging.MessageType;

/**
 * USER_IDENTIFICATION message. Kinds: 1 login, 2 registration, 5 profile submit; the server also
 * answers with 3 and 4. packs and packNames are parallel lists, one field per element.
 */
public class IdentificationEvent extends Message {
	private int kind;
	private int mode;
	private String courseId;
	private String levelId;
	private String platformVersion;
	private String appVersion;
	private String country;
	private int platform;
	private int revision;
	private int status;
	private String primary;
	private String secondary;
	private String version;
	private String requestedVersion;
	/**
	 * Raw lists: packs holds Integer values and packNames String values, paired by index.
	 */
	private ArrayList packs = new ArrayList();
	private ArrayList packNames = new ArrayList();

	public IdentificationEvent(int kind) {
		super(MessageType.USER_IDENTIFICATION);
		setReliable(true);
		// Every identification message is marked reliable.
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public void setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPrimary() {
		return primary;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public String getSecondary() {
		return secondary;
	}

	public void setSecondary(String secondary) {
		this.secondary = secondary;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRequestedVersion() {
		return requestedVersion;
	}

	public void setRequestedVersion(String requestedVersion) {
		this.requestedVersion = requestedVersion;
	}

	/** Integer pack ids. */
	public ArrayList getPacks() {
		// The live list is returned, so a caller can add packs to it before write.
		return packs;
	}

	/** The name of each pack in getPacks. */
	public ArrayList getPackNames() {
		return packNames;
	}

	@Override
	public void onField(FieldReader reader, String name, String value) {
		super.onField(reader, name, value);
		// Each name updates a single field after the base class has seen it; unknown names change
		// nothing here.
		if (name.equals("KIND")) {
			kind = Integer.parseInt(value);
		} else if (name.equals("MODE")) {
			mode = Integer.parseInt(value);
		} else if (name.equals("COURSE")) {
			courseId = value;
		} else if (name.equals("LEVEL")) {
			levelId = value;
		} else if (name.equals("PVER")) {
			platformVersion = value;
		} else if (name.equals("AVER")) {
			appVersion = value;
		} else if (name.equals("CTRY")) {
			country = value;
		} else if (name.equals("PLAT")) {
			platform = Integer.parseInt(value);
		} else if (name.equals("REV")) {
			revision = Integer.parseInt(value);
		} else if (name.equals("STATUS")) {
			status = Integer.parseInt(value);
		} else if (name.equals("PRI")) {
			primary = value;
		} else if (name.equals("SEC")) {
			secondary = value;
		} else if (name.equals("VER")) {
			version = value;
		} else if (name.equals("RVER")) {
			requestedVersion = value;
		} else if (name.equals("PACK")) {
			// Each PACK field appends, so repeated fields build the list in arrival order;
			// Integer.valueOf throws on non-numeric text.
			packs.add(Integer.valueOf(value));
		} else if (name.equals("PNAME")) {
			// Appends like PACK, so a name pairs with the id at the same index only if the fields
			// arrive in matching order.
			packNames.add(value);
		}
	}

	@Override
	public void write(FieldWriter writer) throws MessageException {
		super.write(writer);
		// Single fields are written in the same order they are read; null strings are passed to
		// writeString unchanged.
		writeInt(writer, "KIND", kind);
		writeInt(writer, "MODE", mode);
		writeString(writer, "COURSE", courseId);
		writeString(writer, "LEVEL", levelId);
		writeString(writer, "PVER", platformVersion);
		writeString(writer, "AVER", appVersion);
		writeString(writer, "CTRY", country);
		writeInt(writer, "PLAT", platform);
		writeInt(writer, "REV", revision);
		writeInt(writer, "STATUS", status);
		writeString(writer, "PRI", primary);
		writeString(writer, "SEC", secondary);
		writeString(writer, "VER", version);
		writeString(writer, "RVER", requestedVersion);
		// The loop runs over packs, so packNames needs at least as many elements, and the casts
		// need Integer and String elements.
		for (int i = 0; i < packs.size(); i++) {
			writeInt(writer, "PACK", ((Integer) packs.get(i)).intValue());
			writeString(writer, "PNAME", (String) packNames.get(i));
		}
		// finishWrite comes last, after the pack pairs.
		finishWrite(writer);
	}
}
