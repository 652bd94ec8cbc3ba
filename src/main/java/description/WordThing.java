/*
 * Genre-1 entry for word kinds. It reads only the shared header, reports itself as unsupported,
 * and prints its index, name, kind and genre text in toString.
 */
package description;

import data.Database;

public class WordThing extends Entry {

  public void readWord(Database _db, int _startPos) {
  	// Genre 1 is passed explicitly, and no fields follow the header.
  	super.readHeader(_db, 1, _startPos);
  }

  @Override
  public boolean isSupported() {
  	return false;
  }

	@Override
	public String toString() {
		StringBuilder aStringBuilder = new StringBuilder();
		aStringBuilder.append("WordThing [thingIndex=");
		aStringBuilder.append(this.thingIndex);
		aStringBuilder.append(", name=");
		aStringBuilder.append(this.name);
		aStringBuilder.append(", kindAsString=");
		aStringBuilder.append(this.kindName);
		aStringBuilder.append(", genreAsString=");
		aStringBuilder.append(this.genreName);
		aStringBuilder.append("]");
		return aStringBuilder.toString();
	}

}
