/*
 * Record whose optional 24-bit fields follow the base header, each gated by one bit of shortValue2
 * and read in a fixed order. Only primary and secondary are exposed; Describer reads them as
 * string pointers for kind 47.
 */
package description;

import data.Database;

public class ExtendedThing extends RecordBase {
	private int first;
	private int second;
	private int[] list;
	private int third;

	private int fourth;
	private int fifth;
	
  private int primary;
  private int secondary;
  
	private boolean hasTagA;
	private boolean hasTagB;
	private boolean hasTagC;
	private boolean hasTagD;


	@Override
	public void load(Database _db, int _startPos) {
  	super.load(_db, _startPos);
  	// Each readUint24 advances the read position, so the order must stay: bits 0x01 to 0x40, then
  	// the list. For example, shortValue2 0x0321 reads first, primary, then three list entries.
  	if ((shortValue2 & 0x0001) != 0) {
	  	this.first = readUint24();
  	}  	

  	if ((shortValue2 & 0x0002) != 0) {
	  	this.second = readUint24();
  	}  	

  	if ((shortValue2 & 0x0004) != 0) {
		  this.third = readUint24();
  	}
  	
  	if ((shortValue2 & 0x0008) != 0) {
      this.fourth = readUint24();
    }
 
  	if ((shortValue2 & 0x0010) != 0) {
	    this.fifth = readUint24();
  	}
    
  	if ((shortValue2 & 0x0020) != 0) {
      this.primary = readUint24();
  	}
    
  	if ((shortValue2 & 0x0040) != 0) {
      this.secondary = readUint24();
  	}    
			    
			    
		int subcount = (shortValue2 >> 8) & 7;
		this.list = new int[subcount];
		for (int i = 0; i < subcount; i++) {
		  this.list[i] = readUint24();
		}

		// The tags come from flags bits 0x10 to 0x80 and read no data.
		this.hasTagA = (flags & 0x10) != 0;
		this.hasTagB = (flags & 0x20) != 0;
		this.hasTagC = (flags & 0x40) != 0;
		this.hasTagD = (flags & 0x80) != 0;
  }

  public int getPrimary() {
  	return primary;
  }

  public int getSecondary() {
  	return secondary;
  }}
